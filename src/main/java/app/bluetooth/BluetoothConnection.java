/*
 * Manages one RFCOMM serial link to a remote Bluetooth device, found by its address, and runs
 * request-response exchanges over it. connect opens the socket while a ConnectTimeoutTask thread
 * bounds the wait, then starts a ReceiveThread that collects incoming bytes into the shared
 * buffer. sendData clears that buffer, stamps sendTime and writes the request. receiveData then
 * waits until the thread publishes a frame length in bufferCount, or until the timeout given to
 * sendData runs out. Both helper threads reach the private fields through the static accessors,
 * and the readBusy and writeBusy flags make receiveData's copy and the thread's publish wait for
 * each other. Each send is paired with the next receiveData, whose timeout is measured from that
 * send.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.SystemClock;

import app.text.StringUtil;
import app.codec.CharUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class BluetoothConnection {
    /**
     * Set by connect from the stored address; ConnectManager.getDevice reads its name and address.
     */
    public BluetoothDevice device;

    private static final String TAG = "BlueSocket";
    /**
     * Static, so every instance shares it; sendData and receiveData reset it to 3072, and
     * ReceiveThread grows it by 1024 when a frame outgrows the buffer.
     */
    private static int bufferSize = 3072;
    /**
     * Read once when the class loads; receiveData starts the receive thread itself only when this
     * is 11 or higher.
     */
    private static int sdkVersion;

    static {
        Executors.newCachedThreadPool();
        sdkVersion = Build.VERSION.SDK_INT;
    }

    private ConnectionListener callback;
    private int readState = 1;
    private byte[] buffer = new byte[bufferSize];
    /**
     * Length of a completed frame waiting in buffer for receiveData; zero means nothing is
     * pending, and only then does ReceiveThread store new bytes.
     */
    private int bufferCount = 0;
    public boolean connected = false;
    private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothSocket socket = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    /**
     * ReceiveThread adds each published frame's byte count to this, so it holds a running byte
     * total rather than a time.
     */
    private long receivedTime = 0;
    /**
     * Running total of bytes written by sendData.
     */
    private long sentBytes = 0;
    private long connectTime = 0;
    /**
     * Reset to 0 on every connect attempt and set to the close time by closeConnection or the
     * timeout task.
     */
    private long endTime = 0;
    private boolean receiving = false;
    /**
     * Spin flags shared with ReceiveThread: receiveData sets readBusy after waiting out writeBusy,
     * and the thread sets writeBusy after waiting out readBusy.
     */
    private boolean readBusy = false;
    private boolean writeBusy = false;
    /**
     * Set before the streams are closed, by closeConnection or the timeout task; ReceiveThread
     * checks it when a read fails.
     */
    private boolean closed = false;
    private boolean sendFlag = false;
    private ReceiveThread receiver = new ReceiveThread(this);
    /**
     * Set by receiveData when no frame arrives in time, and cleared only by sendData.
     */
    private boolean timedOut = false;
    /**
     * Taken just before the timeout task starts, because the task measures elapsed connect time
     * from it.
     */
    private long connectStartTime = 0;
    private long sendTime = 0;
    /**
     * Overwritten with the current time on each 100 ms poll of ConnectTimeoutTask.
     */
    private long timeoutStart = 0;
    /**
     * Set when a header is parsed and the frame is already complete at that moment; ReceiveThread
     * clears it as it publishes.
     */
    private boolean dataComplete = false;
    /**
     * Raised when connect fails with an IOException so the timeout task stops watching; the task
     * clears it when it starts.
     */
    private boolean errorFlag = false;
    /**
     * Bytes gathered so far for the frame being received, which is also the write position in
     * buffer.
     */
    private int readOffset = 0;
    /**
     * Payload length read from the frame header; zero until a header has been parsed.
     */
    private int expectedLen = 0;
    /**
     * Receive timeout in seconds, taken from sendData; zeroed after a frame is returned and on
     * close.
     */
    private int timeoutSeconds;
    private String address;

    public static int getBufferSize() {
        return bufferSize;
    }

    public static int setBufferSize(int i) {
        bufferSize = i;
        return i;
    }

    /**
     * These static accessors let ReceiveThread and ConnectTimeoutTask reach this instance's
     * private state. The clear and mark variants ignore their value argument and always store
     * false, null or true.
     */
    public static int setBufferCount(BluetoothConnection instance, int i) {
        instance.bufferCount = i;
        return i;
    }

    public static long setTimeoutStart(BluetoothConnection instance, long time) {
        instance.timeoutStart = time;
        return time;
    }

    public static BluetoothSocket clearSocket(BluetoothConnection instance, BluetoothSocket socket) {
        instance.socket = null;
        return null;
    }

    public static InputStream clearInputStream(BluetoothConnection instance, InputStream inputStream) {
        instance.inputStream = null;
        return null;
    }

    public static OutputStream clearOutputStream(BluetoothConnection instance, OutputStream outputStream) {
        instance.outputStream = null;
        return null;
    }

    /**
     * Busy-waits in 2 ms steps. Code 1 waits for writeBusy to clear and then sets readBusy; code 3
     * waits for readBusy to clear and then sets writeBusy; any other code does nothing.
     */
    private void acquireLock(byte i) {
        if (1 == i) {
            while (this.writeBusy) {
                SystemClock.sleep(2);
            }
            this.readBusy = true;
        } else if (3 == i) {
            while (this.readBusy) {
                SystemClock.sleep(2);
            }
            this.writeBusy = true;
        }
    }

    /**
     * Ignores b and always uses code 3, the write side; ReceiveThread calls it before publishing a
     * frame.
     */
    public static void acquireLockFor(BluetoothConnection instance, byte b) {
        instance.acquireLock((byte) 3);
    }

    public static boolean isConnected(BluetoothConnection instance) {
        return instance.connected;
    }

    public static boolean clearErrorFlag(BluetoothConnection instance, boolean flag) {
        instance.errorFlag = false;
        return false;
    }

    public static byte[] setBuffer(BluetoothConnection instance, byte[] newBuffer) {
        instance.buffer = newBuffer;
        return newBuffer;
    }

    public static int setReadOffset(BluetoothConnection instance, int i) {
        instance.readOffset = i;
        return i;
    }

    public static long getTimeoutStart(BluetoothConnection instance) {
        return instance.timeoutStart;
    }

    public static long setEndTime(BluetoothConnection instance, long time) {
        instance.endTime = time;
        return time;
    }

    /**
     * Code 2 clears readBusy and code 4 clears writeBusy, matching the claims made with codes 1
     * and 3.
     */
    private void releaseLock(byte i) {
        if (1 + 1 == i) {
            this.readBusy = false;
        } else if (2 + 2 == i) {
            this.writeBusy = false;
        }
    }

    /**
     * Ignores b and always clears writeBusy.
     */
    public static void releaseLockFor(BluetoothConnection instance, byte b) {
        instance.releaseLock((byte) 4);
    }

    public static boolean markClosed(BluetoothConnection instance, boolean flag) {
        instance.closed = true;
        return true;
    }

    public static int setExpectedLen(BluetoothConnection instance, int i) {
        instance.expectedLen = i;
        return i;
    }

    public static long getConnectStartTime(BluetoothConnection instance) {
        return instance.connectStartTime;
    }

    public static long setReceivedTime(BluetoothConnection instance, long value) {
        instance.receivedTime = value;
        return value;
    }

    public static boolean clearConnected(BluetoothConnection instance, boolean flag) {
        instance.connected = false;
        return false;
    }

    public static boolean isErrorFlag(BluetoothConnection instance) {
        return instance.errorFlag;
    }

    public static boolean setReceiving(BluetoothConnection instance, boolean flag) {
        instance.receiving = flag;
        return flag;
    }

    public static InputStream getInputStream(BluetoothConnection instance) {
        return instance.inputStream;
    }

    public static boolean setDataComplete(BluetoothConnection instance, boolean flag) {
        instance.dataComplete = flag;
        return flag;
    }

    public static OutputStream getOutputStream(BluetoothConnection instance) {
        return instance.outputStream;
    }

    public static BluetoothSocket getSocket(BluetoothConnection instance) {
        return instance.socket;
    }

    public static boolean isReceiving(BluetoothConnection instance) {
        return instance.receiving;
    }

    public static int getBufferCount(BluetoothConnection instance) {
        return instance.bufferCount;
    }

    public static int getReadOffset(BluetoothConnection instance) {
        return instance.readOffset;
    }

    public static byte[] getBuffer(BluetoothConnection instance) {
        return instance.buffer;
    }

    public static int getExpectedLen(BluetoothConnection instance) {
        return instance.expectedLen;
    }

    public static boolean isDataComplete(BluetoothConnection instance) {
        return instance.dataComplete;
    }

    public static long getReceivedTime(BluetoothConnection instance) {
        return instance.receivedTime;
    }

    public static ConnectionListener getListener(BluetoothConnection instance) {
        return instance.callback;
    }

    public static boolean isClosed(BluetoothConnection instance) {
        return instance.closed;
    }

    /**
     * Stores the device address that connect later resolves with getRemoteDevice.
     */
    public BluetoothConnection(String address) {
        this.timeoutSeconds = 0;
        this.sendTime = 0;
        this.timeoutStart = 0;
        CharUtils.logDebug(TAG, "BlueSocket::");
        this.address = address;
    }

    /**
     * Leaves address null; ConnectManager replaces such an instance with an addressed one in
     * connectDevice.
     */
    public BluetoothConnection() {
    }

    /**
     * Returns data.length on success, -2 when not connected, and -3 after an IOException, which
     * also closes the connection. It clears any earlier frame state and restarts sendTime, so the
     * next receiveData measures its timeout from this send.
     */
    public final int sendData(byte[] data, int timeout) {
        if (!isConnected(this)) {
            return -2;
        }
        try {
            setBufferCount(this, 0);
            setReadOffset(this, 0);
            setExpectedLen(this, 0);
            // Resets the shared size and the buffer to 3072 bytes, so a buffer grown by an earlier
            // large frame does not carry over.
            setBufferSize(3072);
            this.buffer = new byte[3072];
            this.timeoutSeconds = timeout;
            this.sendTime = System.currentTimeMillis();
            CharUtils.logDebug(TAG, "sendTime.in.SendData::" + this.sendTime);
            this.timedOut = false;
            this.dataComplete = false;
            SystemClock.sleep(100);
            this.outputStream.flush();
            this.outputStream.write(data);
            this.outputStream.flush();
            this.sentBytes += (long) data.length;
            return data.length;
        } catch (IOException e) {
            CharUtils.logDebug(TAG, "SendData IOException e::closeConn");
            closeConnection();
            return -3;
        }
    }

    /**
     * Returns true only when the socket connected and the receive thread started; returns false at
     * once if the adapter is off, and closes any open link first. ConnectTimeoutTask bounds the
     * blocking socket.connect: it closes the socket once timeout milliseconds pass, which makes
     * connect throw and land in the IOException branch.
     */
    public final boolean connect(long timeout) {
        boolean connectSuccess = false;
        if (this.adapter.isEnabled()) {
            if (this.connected) {
                CharUtils.logDebug(TAG, "createConn::closeConn");
                closeConnection();
            }
            CharUtils.logDebug(TAG, StringUtil.newBuilder("outTime::").append(timeout).toString());
            CharUtils.logDebug(TAG, "MAC::" + this.address);
            this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.address);
            // The well-known Serial Port Profile UUID, so the remote device must offer a
            // serial-port service record.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            try {
                CharUtils.logDebug(TAG, "start outTimetask...");
                this.connectStartTime = System.currentTimeMillis();
                new Thread(new ConnectTimeoutTask(this, timeout)).start();
                CharUtils.logDebug(TAG, StringUtil.newBuilder("SDK_VER::").append(sdkVersion).toString());
                // Discovery is cancelled because a running scan slows or disrupts a new RFCOMM
                // connection.
                this.adapter.cancelDiscovery();
                this.socket = this.device.createRfcommSocketToServiceRecord(uuid);
                CharUtils.logDebug(TAG, "mbsSocket.connect()...");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.socket.connect();
                CharUtils.logDebug(TAG, "mbsSocket.connect()...End");
                // closed is cleared and both streams are taken before connected becomes true.
                // ReceiveThread and the timeout task treat connected as the sign that the streams
                // are ready.
                this.closed = false;
                this.outputStream = this.socket.getOutputStream();
                this.inputStream = this.socket.getInputStream();
                this.connected = true;
                this.connectTime = System.currentTimeMillis();
                // A Java thread can be started only once, so a ReceiveThread that has already run
                // is replaced before starting.
                if (this.receiver.getState() != Thread.State.NEW) this.receiver = new ReceiveThread(this);
                this.receiver.start();
                this.outputStream.flush();
                SystemClock.sleep(200);
                connectSuccess = true;
                this.endTime = 0;
            } catch (IOException e) {
                CharUtils.logError(TAG, "createConn IOException e::closeConn::" + e);
                closeConnection();
                // Tells the timeout task, which is still polling, to stop waiting.
                this.errorFlag = true;
                this.endTime = 0;
            } catch (Throwable th) {
                // endTime is reset on every path, including an unexpected error, which is
                // rethrown.
                this.endTime = 0;
                throw th;
            }
        }
        return connectSuccess;
    }

    /**
     * Acts only while connected. closed is set before the streams and socket are closed, so
     * ReceiveThread, whose read fails once the stream closes, sees the connection as closed. If
     * any close throws, the references are nulled and connected is still cleared.
     */
    public final void closeConnection() {
        CharUtils.logDebug(TAG, "closeConn");
        CharUtils.logDebug(TAG, "Bluetooth Connect State \uff1a\t\t" + this.connected);
        if (this.connected) {
            this.timeoutSeconds = 0;
            this.sendTime = 0;
            this.timeoutStart = 0;
            try {
                this.closed = true;
                if (this.inputStream != null) {
                    this.inputStream.close();
                    CharUtils.logDebug(TAG, "closeConn::this.misIn.close()");
                }
                if (this.outputStream != null) {
                    this.outputStream.close();
                }
                if (this.socket != null) {
                    this.socket.close();
                }
                this.connected = false;
            } catch (IOException e) {
                CharUtils.logDebug(TAG, "**************Bluetooth Connect IOException**************");
                this.inputStream = null;
                this.outputStream = null;
                this.socket = null;
                this.connected = false;
            } finally {
                this.endTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Blocks until ReceiveThread publishes a frame or the sendData timeout runs out. Returns null
     * when not connected or when the link drops while waiting, the two ASCII bytes on a timeout,
     * and otherwise a copy of the bufferCount frame bytes, after which the buffer is reset and
     * timeoutSeconds is zeroed.
     */
    public final byte[] receiveData() {
        if (!isConnected(this)) {
            return null;
        }
        CharUtils.logDebug(TAG, StringUtil.newBuilder("mbReceiveThread::").append(this.receiving).toString());
        // Starts the receive thread only when it is not marked as receiving; on SDK levels below
        // 11 it only waits 50 ms.
        if (!this.receiving) {
            if (sdkVersion >= 11) {
                this.receiver.start();
            }
            SystemClock.sleep(50);
        }
        CharUtils.logDebug(TAG, StringUtil.newBuilder("outTime* 1000::").append(this.timeoutSeconds * 1000).toString());
        this.sendFlag = false;
        // Polls every 500 ms, so a timeout is noticed up to 500 ms late. Example: timeout 5 and a
        // send at T give up at the first poll after T + 5000 ms. With timeoutSeconds 0, the first
        // poll already ends the wait.
        while (this.bufferCount <= 0) {
            SystemClock.sleep(500);
            long curTime = System.currentTimeMillis();
            CharUtils.logDebug(TAG, "curTime::" + curTime);
            if (curTime - this.sendTime > this.timeoutSeconds * 1000) {
                CharUtils.logDebug(TAG, StringUtil.newBuilder("超时(curTime - sendTime)>outTime * 1000::").append(curTime - this.sendTime).append(">").append(this.timeoutSeconds * 1000).toString());
                CharUtils.logDebug(TAG, "curTime::" + curTime);
                CharUtils.logDebug(TAG, "sendTime.in.while::" + this.sendTime);
                this.timedOut = true;
                break;
            }
        }
        CharUtils.logDebug(TAG, StringUtil.newBuilder("isTimeOut::").append(this.timedOut).toString());
        if (this.timedOut) {
            // ASCII "07" marks a receive timeout
            return new byte[]{(byte) 48, (byte) 55};
        }
        while (isConnected(this)) {
            if (this.bufferCount > 0) {
                CharUtils.logDebug(TAG, StringUtil.newBuilder("miBufDataSite::").append(this.bufferCount).toString());
                // Waits for ReceiveThread's writeBusy flag to clear before copying the frame.
                acquireLock((byte) 1);
                byte[] result = new byte[this.bufferCount];
                for (int i = 0; i < this.bufferCount; i++) {
                    result[i] = this.buffer[i];
                }
                // Setting bufferCount back to zero is what lets ReceiveThread store bytes again;
                // the buffer also returns to 3072 bytes.
                setBufferCount(this, 0);
                setReadOffset(this, 0);
                setExpectedLen(this, 0);
                setBufferSize(3072);
                this.buffer = new byte[3072];
                releaseLock((byte) 2);
                CharUtils.logDebug(TAG, "set outTime = 0");
                this.timeoutSeconds = 0;
                return result;
            }
            SystemClock.sleep(100);
        }
        return null;
    }
}
