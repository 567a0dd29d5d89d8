/*
 * Holds one RFCOMM client connection to a Bluetooth device given by MAC address and runs a
 * command/response exchange over it. connect opens the socket while a ConnectTimeoutTask thread
 * closes it if the timeout passes, then starts a ReceiveThread that gathers incoming frames into
 * the shared buffer. sendData clears the receive state, stamps sendTime and writes a command.
 * receiveData then polls until the receive thread publishes a frame through bufferCount, or until
 * the reply timeout counted from sendTime has passed. The threads coordinate only through
 * package-private fields and the busy flags of acquireLock and releaseLock.
 */
package com.rentevan.pos.library.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.SystemClock;

import com.rentevan.pos.library.codec.CodecUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class BlueSocket {
  /**
   * Read once from Build.VERSION.SDK_INT in the static block; it picks the socket type in connect
   * and decides whether receiveData may restart the receive thread.
   */
  private static final int sdkVersion;
  private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
  ConnectionListener listener;
  boolean mbConnect = false;
  BluetoothSocket mbsSocket = null;
  InputStream misIn = null;
  OutputStream misOut = null;
  /**
   * Length of the completed frame the receive thread has published; zero means no reply is
   * waiting, and receiveData resets it after copying.
   */
  int bufferCount = 0;
  byte[] buffer = new byte[bufferSize];
  private String macAddress;
  /**
   * Static, so every BlueSocket shares it; the receive thread grows it by 1024 when a frame
   * outgrows the buffer, and sendData and receiveData set it back to 3072.
   */
  static int bufferSize = 3072;
  long totalBytesReceived = 0L;
  private long totalBytesSent = 0L;
  private long connectedTime = 0L;
  long closeTime = 0L;
  boolean receiving = false;
  /**
   * Busy flags taken by acquireLock and cleared by releaseLock: the receive thread holds writeBusy
   * while it publishes a frame, and receiveData holds readBusy while it copies one.
   */
  private boolean readBusy = false;
  private boolean writeBusy = false;
  /**
   * Set just before the streams are closed by closeConnection or the timeout task, and cleared
   * after a successful connect.
   */
  boolean closing = false;
  private boolean waiting = false;
  private ReceiveThread receiveThread;
  private boolean timedOut;
  /**
   * Reply timeout in seconds, set by sendData; receiveData sets it to zero after each reply.
   */
  private int timeoutSeconds;
  long connectStartTime;
  private long sendTime;
  long checkTime;
  private BluetoothDevice remoteDevice;
  private int connectAttempts;
  boolean packetComplete;
  /**
   * Set by connect when the socket fails, so that the timeout task stops waiting; the task clears
   * it when it starts.
   */
  boolean connectError;
  /**
   * Bytes gathered so far for the frame being assembled, and the payload length read from its
   * header (zero until the header has been read).
   */
  int receivedCount;
  int expectedLength;

  static {
    Executors.newCachedThreadPool();
    sdkVersion = Build.VERSION.SDK_INT;
  }

  /**
   * Leaves macAddress unset; BluetoothConnector uses such an instance only as an unconnected
   * placeholder until connectDevice replaces it.
   */
  public BlueSocket() {
    this.receiveThread = new ReceiveThread(this);
    this.timedOut = false;
    this.connectStartTime = 0L;
    this.sendTime = 0L;
    this.checkTime = 0L;
    this.connectAttempts = 1;
    this.packetComplete = false;
    this.connectError = false;
    this.receivedCount = 0;
    this.expectedLength = 0;
  }

  public BlueSocket(String macAddress1) {
    this.receiveThread = new ReceiveThread(this);
    this.timedOut = false;
    this.connectStartTime = 0L;
    this.sendTime = 0L;
    this.checkTime = 0L;
    this.connectAttempts = 1;
    this.packetComplete = false;
    this.connectError = false;
    this.receivedCount = 0;
    this.expectedLength = 0;
    this.timeoutSeconds = 0;
    this.sendTime = 0L;
    this.checkTime = 0L;
    CodecUtil.logDebug("BlueSocket", "BlueSocket::");
    this.macAddress = macAddress1;
  }

  /**
   * Type 1 waits until no write is in progress and then marks a read; type 3 waits until no read
   * is in progress and then marks a write. The flags are polled every 2 ms, and any other type
   * does nothing.
   */
  void acquireLock(byte lockType) {
    if (1 == lockType) {
      while(this.writeBusy) {
        SystemClock.sleep(2L);
      }

      this.readBusy = true;
    } else if (3 == lockType) {
      while(this.readBusy) {
        SystemClock.sleep(2L);
      }

      this.writeBusy = true;
    }
  }

  /**
   * Type 2 ends a read and type 4 ends a write; each pairs with type 1 or type 3 in acquireLock.
   */
  final void releaseLock(byte lockType) {
    if (2 == lockType) {
      this.readBusy = false;
    } else if (4 == lockType) {
      this.writeBusy = false;
    }
  }

  /**
   * Returns the number of bytes written, -2 when not connected, or -3 after an IOException, which
   * also closes the connection.
   */
  protected final int sendData(byte[] data, int timeout) {
    int dataLen = -2;
    if (this.mbConnect) {
      try {
        // The receive state is cleared before the write, so the reply to this command starts in an
        // empty buffer; sendTime then starts the reply timeout that receiveData checks.
        this.bufferCount = 0;
        this.receivedCount = 0;
        this.expectedLength = 0;
        bufferSize = 3072;
        this.buffer = new byte[bufferSize];
        this.timeoutSeconds = timeout;
        this.sendTime = System.currentTimeMillis();
        CodecUtil.logDebug("BlueSocket", "sendTime.in.SendData::" + this.sendTime);
        this.timedOut = false;
        this.packetComplete = false;
        SystemClock.sleep(100L);
        this.misOut.flush();
        this.misOut.write(data);
        this.misOut.flush();
        dataLen = data.length;
        this.totalBytesSent += (long)dataLen;
      } catch (IOException e) {
        CodecUtil.logDebug("BlueSocket", "SendData IOException e::closeConn");
        dataLen = -3;
        this.closeConnection();
      }
    }

    return dataLen;
  }

  /**
   * Does nothing unless connected. When a close succeeds, the stream references are kept and only
   * mbConnect is cleared; when a close throws, all three references are set to null.
   */
  public final void closeConnection() {
    CodecUtil.logDebug("BlueSocket", "closeConn");
    CodecUtil.logDebug("BlueSocket", "Bluetooth Connect State ：\t\t" + this.mbConnect);
    if (this.mbConnect) {
      this.timeoutSeconds = 0;
      this.sendTime = 0L;
      this.checkTime = 0L;

      try {
        // Must be set before the streams close, so the receive thread and the timeout task can
        // tell a requested close from a link failure.
        this.closing = true;
        if (this.misIn != null) {
          this.misIn.close();
          CodecUtil.logDebug("BlueSocket", "closeConn::this.misIn.close()");
        }

        if (this.misOut != null) {
          this.misOut.close();
        }

        if (this.mbsSocket != null) {
          this.mbsSocket.close();
        }

        this.mbConnect = false;
      } catch (IOException e) {
        CodecUtil.logDebug("BlueSocket", "**************Bluetooth Connect IOException**************");
        this.misIn = null;
        this.misOut = null;
        this.mbsSocket = null;
        this.mbConnect = false;
      } finally {
        this.closeTime = System.currentTimeMillis();
      }
    }

  }

  /**
   * Returns false when the adapter is off or the socket fails; an open connection is closed first.
   */
  public final boolean connect(long timeOut) {
    if (!this.adapter.isEnabled()) {
      return false;
    } else {
      if (this.mbConnect) {
        CodecUtil.logDebug("BlueSocket", "createConn::closeConn");
        this.closeConnection();
      }

      CodecUtil.logDebug("BlueSocket", "outTime::" + timeOut);
      CodecUtil.logDebug("BlueSocket", "MAC::" + this.macAddress);
      this.remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.macAddress);
      UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

      try {
        CodecUtil.logDebug("BlueSocket", "start outTimetask...");
        // Stamped before the timeout thread starts, because that thread measures its timeout from
        // this value.
        this.connectStartTime = System.currentTimeMillis();

        Thread connectThread = new Thread(new ConnectTimeoutTask(BlueSocket.this, timeOut));
        connectThread.start();

        CodecUtil.logDebug("BlueSocket", "SDK_VER::" + sdkVersion);
        this.adapter.cancelDiscovery();
        // At SDK 10 or higher an insecure RFCOMM socket is created; below that, the secure variant
        // is used.
        if (sdkVersion >= 10) {
          this.mbsSocket = this.remoteDevice.createInsecureRfcommSocketToServiceRecord(uuid);
        } else {
          this.mbsSocket = this.remoteDevice.createRfcommSocketToServiceRecord(uuid);
        }

        CodecUtil.logDebug("BlueSocket", "mbsSocket.connect()...");
        try {
          Thread.sleep(500L);
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }
        // Blocks until the link is made; if the timeout task closes the socket first, this throws
        // and connect returns false.
        mbsSocket.connect();

        CodecUtil.logDebug("BlueSocket", "mbsSocket.connect()...End");
        this.closing = false;

        this.misOut = this.mbsSocket.getOutputStream();
        this.misIn = this.mbsSocket.getInputStream();
        this.mbConnect = true;
        this.connectedTime = System.currentTimeMillis();
        // A Thread can be started only once, so a thread that has already run is replaced.
        if (this.receiveThread.getState() != Thread.State.NEW) this.receiveThread = new ReceiveThread(this);
        this.receiveThread.start();
        this.misOut.flush();
        SystemClock.sleep(200L);
      } catch (IOException e) {
        CodecUtil.logError("BlueSocket", "createConn IOException e::closeConn" + "::" + e);
        this.closeConnection();
        // Set after the close so the timeout task leaves its loop without closing the socket a
        // second time.
        this.connectError = true;
        return false;
      } finally {
        this.closeTime = 0L;
      }

      return true;
    }
  }

  public final boolean isConnected() {
    return this.mbConnect;
  }

  /**
   * Returns the published frame, the two-byte timeout marker, or null when not connected or when
   * the link drops while waiting.
   */
  protected final byte[] receiveData() {
    byte[] iReadCopyBuf = null;
    if (this.mbConnect) {
      CodecUtil.logDebug("BlueSocket", "mbReceiveThread::" + this.receiving);
      if (!this.receiving) {
        // The receive thread is restarted here only at SDK 11 or higher; below that, the method
        // just waits 50 ms.
        if (sdkVersion >= 11) {
          // a receive thread that ended (link error) cannot be started again: a new one takes over
          if (this.receiveThread.getState() != Thread.State.NEW) this.receiveThread = new ReceiveThread(this);
          this.receiveThread.start();
        }

        SystemClock.sleep(50L);
      }

      CodecUtil.logDebug("BlueSocket", "outTime* 1000::" + this.timeoutSeconds * 1000);
      this.waiting = false;

      // Polls every 500 ms. With timeoutSeconds 30 it gives up once more than 30000 ms have passed
      // since sendTime. If timeoutSeconds is already 0, the first check after 500 ms times out
      // unless a frame has arrived.
      while(this.bufferCount <= 0) {
        SystemClock.sleep(500L);
        long curTime = System.currentTimeMillis();
        CodecUtil.logDebug("BlueSocket", "curTime::" + curTime);
        if (curTime - this.sendTime > (long)(this.timeoutSeconds * 1000)) {
          CodecUtil.logDebug("BlueSocket", "超时(curTime - sendTime)>outTime * 1000::" + (curTime - this.sendTime) + ">" + this.timeoutSeconds * 1000);
          CodecUtil.logDebug("BlueSocket", "curTime::" + curTime);
          CodecUtil.logDebug("BlueSocket", "sendTime.in.while::" + this.sendTime);
          this.timedOut = true;
          break;
        }
      }

      CodecUtil.logDebug("BlueSocket", "isTimeOut::" + this.timedOut);
      if (this.timedOut) {
        // ASCII "07" is returned as the timeout response
        return new byte[]{48, 55};
      } else {
        while(this.mbConnect) {
          if (this.bufferCount > 0) {
            CodecUtil.logDebug("BlueSocket", "miBufDataSite::" + this.bufferCount);
            // The read lock keeps the receive thread from replacing buffer or bufferCount while
            // the frame is being copied.
            this.acquireLock((byte)1);
            iReadCopyBuf = new byte[this.bufferCount];

            for(int i = 0; i < this.bufferCount; ++i) {
              iReadCopyBuf[i] = this.buffer[i];
            }

            this.bufferCount = 0;
            this.receivedCount = 0;
            this.expectedLength = 0;
            bufferSize = 3072;
            this.buffer = new byte[bufferSize];
            this.releaseLock((byte)2);
            CodecUtil.logDebug("BlueSocket", "set outTime = 0");
            // Zeroed so that a later receiveData call without a new sendData times out at its
            // first check.
            this.timeoutSeconds = 0;
            return iReadCopyBuf;
          }

          SystemClock.sleep(100L);
        }

        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Both getters return null when not connected.
   */
  public final String getDeviceName() {
    return this.mbConnect ? this.remoteDevice.getName() : null;
  }

  public final String getDeviceAddress() {
    return this.mbConnect ? this.remoteDevice.getAddress() : null;
  }
}
