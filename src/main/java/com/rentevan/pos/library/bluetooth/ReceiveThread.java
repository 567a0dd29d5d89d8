/*
 * Reads the owner's input stream on its own thread and assembles frames of the form 'A','F', a
 * length high byte, a length low byte, then payload, in the owner's shared buffer. A finished
 * frame is published by setting bufferCount under the write lock, and receiveData polls for that
 * value. While bufferCount is nonzero, new reads are dropped, so only one frame waits at a time.
 * Any IOException, including end of stream, marks the owner as disconnected and ends the thread.
 */
package com.rentevan.pos.library.bluetooth;

import com.rentevan.pos.library.codec.CodecUtil;

import java.io.IOException;

final class ReceiveThread extends Thread {
  private BlueSocket owner;
  private byte[] readBuffer;

  public ReceiveThread(BlueSocket owner) {
    super();
    this.readBuffer = new byte[1024];
    this.owner = owner;
    // Priority 10 is Thread.MAX_PRIORITY.
    this.setPriority(10);
  }

  @Override
  public final void run() {
    this.owner.receiving = true;
    this.owner.bufferCount = 0;
    this.owner.receivedCount = 0;
    this.owner.expectedLength = 0;

    priLoop:
    while(this.owner.mbConnect && this.owner.receiving) {
      try {
        while(true) {
          CodecUtil.logDebug("BlueSocket", "starting receive data...");
          // Blocks for up to 1024 bytes; closing the stream from another thread makes this throw
          // and end the loop.
          int len = this.owner.misIn.read(this.readBuffer, 0, 1024);
          if (len < 0) {
            throw new IOException("end of stream");
          }
          CodecUtil.logDebug("BlueSocket", "len::" + len + ">>>miBufDataSite::" + this.owner.bufferCount);
          if (len > 0 && this.owner.bufferCount == 0) {
            this.owner.receivedCount += len;
            // One read adds at most 1024 bytes, so a single growth of 1024 is always enough to
            // hold the new data.
            if (this.owner.receivedCount > BlueSocket.bufferSize) {
              int oldSize = BlueSocket.bufferSize;
              byte[] backupBuffer = new byte[oldSize];
              System.arraycopy(this.owner.buffer, 0, backupBuffer, 0, BlueSocket.bufferSize);
              BlueSocket.bufferSize += 1024;
              this.owner.buffer = new byte[BlueSocket.bufferSize];
              System.arraycopy(backupBuffer, 0, this.owner.buffer, 0, oldSize);
            }

            System.arraycopy(this.readBuffer, 0, this.owner.buffer, this.owner.receivedCount - len, len);
            // At least five bytes are needed before the four header bytes can be checked.
            if (this.owner.receivedCount < 5) {
              continue;
            }

            int iReadCnt;
            // A frame starts with 'A','F' and a two-byte length; it is complete at length + 6 bytes
            if (this.owner.expectedLength == 0) {
              byte iLenHi = this.owner.buffer[0];
              byte iLenLo = this.owner.buffer[1];
              if (CodecUtil.toChar(iLenHi) != 'A' || CodecUtil.toChar(iLenLo) != 'F') {
                // A header that does not start with 'A','F' discards everything received so far.
                this.owner.expectedLength = 0;
                this.owner.receivedCount = 0;
                continue;
              }

              iLenHi = this.owner.buffer[2];
              iLenLo = this.owner.buffer[3];
              CodecUtil.logDebug("BlueSocket", "lenH::" + (int) CodecUtil.toChar(iLenHi) + ">>>lenL::" + (int) CodecUtil.toChar(iLenLo));
              // Length bytes 0x00 and 0x0A give expectedLength 10, so the frame is complete once
              // receivedCount reaches 16.
              this.owner.expectedLength = (CodecUtil.toChar(iLenHi) << 8) + CodecUtil.toChar(iLenLo);
              CodecUtil.logDebug("BlueSocket", "dataLen::" + this.owner.expectedLength);
              if (this.owner.receivedCount >= this.owner.expectedLength + 6) {
                this.owner.packetComplete = true;
              } else {
                this.owner.packetComplete = false;
              }
            }

            if (this.owner.packetComplete) {
              this.owner.packetComplete = false;
            } else {
              // Frames still short of expectedLength + 6 bytes keep reading.
              if (this.owner.expectedLength == 0 || this.owner.receivedCount < this.owner.expectedLength + 6) {
                continue;
              }

              this.owner.expectedLength = 0;
            }

            this.owner.acquireLock((byte)3);
            this.owner.totalBytesReceived += (long)this.owner.receivedCount;
            if (this.owner.buffer != null) {
              CodecUtil.logDebug("BlueSocket", "iReadCnt::" + this.owner.receivedCount);
              iReadCnt = this.owner.receivedCount;
              // Publishes the whole received count, including any bytes past the frame end, as the
              // reply that receiveData copies.
              this.owner.bufferCount = iReadCnt;
              this.owner.receivedCount = 0;
              this.owner.expectedLength = 0;
              this.owner.releaseLock((byte)4);
            }
            // Restarting the outer loop checks mbConnect and receiving again before the next read.
            continue priLoop;
          }
        }
      } catch (IOException e) {
        CodecUtil.logError("BlueSocket", "IOException e" + e.toString());
        if (this.owner.listener != null && !this.owner.closing) {
          ConnectionListener connectionListener = this.owner.listener;
          this.owner.misIn = null;
          this.owner.misOut = null;
          this.owner.mbsSocket = null;
          this.owner.mbConnect = false;
          this.owner.receiving = false;
          return;
        }

        this.owner.misIn = null;
        this.owner.misOut = null;
        this.owner.mbsSocket = null;
        this.owner.mbConnect = false;
        this.owner.receiving = false;
        return;
      }
    }
  }
}
