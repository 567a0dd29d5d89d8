/*
 * Background reader that turns the owner's input stream into whole frames for
 * BluetoothConnection.receiveData. Each read of up to 1024 bytes is appended to the owner's shared
 * buffer at readOffset, and the header is checked once five bytes are present. When the full frame
 * length is reached, the byte count is published through bufferCount, which receiveData polls and
 * then resets to zero. Any read failure, including end of stream, clears the owner's streams,
 * socket, connected and receiving flags and ends the thread.
 */
package app.bluetooth;

import android.bluetooth.BluetoothSocket;

import app.text.StringUtil;
import app.codec.CharUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ReceiveThread extends Thread {
    private byte[] readBuffer = new byte[1024];
    private BluetoothConnection owner;

    public ReceiveThread(BluetoothConnection connection) {
        super();
        this.owner = connection;
        setPriority(Thread.MAX_PRIORITY);
    }

    @Override
    public final void run() {
        // Setting receiving first stops receiveData from starting this thread again; the counters
        // start from an empty frame.
        BluetoothConnection.setReceiving(this.owner, true);
        BluetoothConnection.setBufferCount(this.owner, 0);
        BluetoothConnection.setReadOffset(this.owner, 0);
        BluetoothConnection.setExpectedLen(this.owner, 0);
        outer:
        while (BluetoothConnection.isConnected(this.owner) && BluetoothConnection.isReceiving(this.owner)) {
            try {
                // Reads until a frame is published; continue outer then re-checks connected and
                // receiving before the next read.
                while (true) {
                    CharUtils.logDebug("BlueSocket", "starting receive data...");
                    int len = BluetoothConnection.getInputStream(this.owner).read(this.readBuffer, 0, this.readBuffer.length);
                    // A -1 at end of stream becomes an exception, so it takes the same cleanup
                    // path as a read error.
                    if (len < 0) {
                        throw new IOException("end of stream");
                    }
                    CharUtils.logDebug("BlueSocket", StringUtil.newBuilder("len::").append(len).append(">>>miBufDataSite::").append(BluetoothConnection.getBufferCount(this.owner)).toString());
                    // While a published frame still waits for receiveData, newly read bytes are
                    // not stored and are lost.
                    if (len > 0 && BluetoothConnection.getBufferCount(this.owner) == 0) {
                        BluetoothConnection.setReadOffset(this.owner, BluetoothConnection.getReadOffset(this.owner) + len);
                        // One 1024-byte growth is enough, because a read adds at most 1024 bytes
                        // to an offset that fitted the old size. Example: size 3072, offset 3000
                        // and a 500-byte read give 3500, so the buffer becomes 4096 bytes with the
                        // old 3072 copied across.
                        if (BluetoothConnection.getReadOffset(this.owner) > BluetoothConnection.getBufferSize()) {
                            int oldSize = BluetoothConnection.getBufferSize();
                            byte[] oldBuffer = new byte[oldSize];
                            System.arraycopy(BluetoothConnection.getBuffer(this.owner), 0, oldBuffer, 0, BluetoothConnection.getBufferSize());
                            BluetoothConnection.setBufferSize(BluetoothConnection.getBufferSize() + 1024);
                            BluetoothConnection.setBuffer(this.owner, new byte[BluetoothConnection.getBufferSize()]);
                            System.arraycopy(oldBuffer, 0, BluetoothConnection.getBuffer(this.owner), 0, oldSize);
                        }
                        // Places the new bytes right after those already held, starting at the
                        // offset from before this read.
                        System.arraycopy(this.readBuffer, 0, BluetoothConnection.getBuffer(this.owner), BluetoothConnection.getReadOffset(this.owner) - len, len);
                        // Below five gathered bytes nothing is parsed and reading continues.
                        if (BluetoothConnection.getReadOffset(this.owner) >= 5) {
                            // The header is parsed only once per frame; later reads rely on the
                            // stored length.
                            if (BluetoothConnection.getExpectedLen(this.owner) == 0) {
                                // A frame starts with "AF" followed by a two-byte big-endian length
                                byte first = BluetoothConnection.getBuffer(this.owner)[0];
                                byte second = BluetoothConnection.getBuffer(this.owner)[1];
                                if (((char) (first & 255)) == 'A' && ((char) (second & 255)) == 'F') {
                                    byte lenHigh = BluetoothConnection.getBuffer(this.owner)[2];
                                    byte lenLow = BluetoothConnection.getBuffer(this.owner)[3];
                                    CharUtils.logDebug("BlueSocket", StringUtil.newBuilder("lenH::").append((int) ((char) (lenHigh & 255))).append(">>>lenL::").append((int) ((char) (lenLow & 255))).toString());
                                    // Example: length bytes 0x01 and 0x02 give 258, so the frame
                                    // counts as complete once 264 bytes, the length plus six, have
                                    // been gathered.
                                    BluetoothConnection.setExpectedLen(this.owner, (char) (255 & lenLow) + ((char) (lenHigh & 255) << 8));
                                    CharUtils.logDebug("BlueSocket", "dataLen::" + BluetoothConnection.getExpectedLen(this.owner));
                                    if (BluetoothConnection.getReadOffset(this.owner) >= BluetoothConnection.getExpectedLen(this.owner) + 6) {
                                        BluetoothConnection.setDataComplete(this.owner, true);
                                    } else {
                                        BluetoothConnection.setDataComplete(this.owner, false);
                                    }
                                } else {
                                    // A buffer that does not start with AF is discarded whole, and
                                    // gathering restarts at offset zero.
                                    BluetoothConnection.setExpectedLen(this.owner, 0);
                                    BluetoothConnection.setReadOffset(this.owner, 0);
                                }
                            }
                            // A frame already complete at header time is published now; one still
                            // short goes back to reading; one completed by a later read clears its
                            // stored length and is then published.
                            if (BluetoothConnection.isDataComplete(this.owner)) {
                                BluetoothConnection.setDataComplete(this.owner, false);
                            } else if (BluetoothConnection.getExpectedLen(this.owner) == 0 || BluetoothConnection.getReadOffset(this.owner) < BluetoothConnection.getExpectedLen(this.owner) + 6) {
                                continue;
                            } else {
                                BluetoothConnection.setExpectedLen(this.owner, 0);
                            }
                            // Waits for receiveData's readBusy flag to clear and sets writeBusy
                            // before publishing.
                            BluetoothConnection.acquireLockFor(this.owner, (byte) 3);
                            BluetoothConnection.setReceivedTime(this.owner, BluetoothConnection.getReceivedTime(this.owner) + ((long) BluetoothConnection.getReadOffset(this.owner)));
                            if (BluetoothConnection.getBuffer(this.owner) != null) {
                                CharUtils.logDebug("BlueSocket", "iReadCnt::" + BluetoothConnection.getReadOffset(this.owner));
                                // bufferCount takes the whole gathered count, which exceeds the
                                // length plus six when the last read carried extra bytes; setting
                                // it is the signal receiveData waits for.
                                BluetoothConnection.setBufferCount(this.owner, BluetoothConnection.getReadOffset(this.owner));
                                BluetoothConnection.setReadOffset(this.owner, 0);
                                BluetoothConnection.setExpectedLen(this.owner, 0);
                                BluetoothConnection.releaseLockFor(this.owner, (byte) 4);
                            }
                            continue outer;
                        }
                    }
                }
            } catch (IOException e) {
                CharUtils.logError("BlueSocket", StringUtil.newBuilder("IOException e").append(e.toString()).toString());
                // A blocked read also ends here when closeConnection or the timeout task closes
                // the stream.
                if (BluetoothConnection.getListener(this.owner) == null || BluetoothConnection.isClosed(this.owner)) {
                    BluetoothConnection.clearInputStream(this.owner, (InputStream) null);
                    BluetoothConnection.clearOutputStream(this.owner, (OutputStream) null);
                    BluetoothConnection.clearSocket(this.owner, (BluetoothSocket) null);
                    BluetoothConnection.clearConnected(this.owner, false);
                    BluetoothConnection.setReceiving(this.owner, false);
                    return;
                }
                BluetoothConnection.getListener(this.owner);
                BluetoothConnection.clearInputStream(this.owner, (InputStream) null);
                BluetoothConnection.clearOutputStream(this.owner, (OutputStream) null);
                BluetoothConnection.clearSocket(this.owner, (BluetoothSocket) null);
                BluetoothConnection.clearConnected(this.owner, false);
                BluetoothConnection.setReceiving(this.owner, false);
                return;
            }
        }
    }
}
