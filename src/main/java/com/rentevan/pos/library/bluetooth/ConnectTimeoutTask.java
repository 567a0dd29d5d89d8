/*
 * Watches a BlueSocket connect attempt from its own thread, checking every 100 ms until the socket
 * reports connected, an error is flagged, or timeoutMillis has passed since connectStartTime. On
 * timeout it sets closing and closes the owner's streams and socket, which aborts the blocking
 * connect so that connect returns false.
 */
package com.rentevan.pos.library.bluetooth;

import android.os.SystemClock;

import com.rentevan.pos.library.codec.CodecUtil;

import java.io.IOException;

final class ConnectTimeoutTask implements Runnable {
  private long timeoutMillis;
  private BlueSocket owner;

  ConnectTimeoutTask(BlueSocket owner, long timeoutMillis) {
    this.owner = owner;
    this.timeoutMillis = timeoutMillis;
  }

  @Override
  public final void run() {
    owner.connectError = false;

    while (!owner.mbConnect) {
      SystemClock.sleep(100L);
      owner.checkTime = System.currentTimeMillis();
      // With timeoutMillis 10000, the loop ends on the first check that finds more than 10000 ms
      // since connectStartTime.
      if (owner.checkTime - owner.connectStartTime > timeoutMillis || owner.connectError) {
        CodecUtil.logDebug("BlueSocket", "break");
        break;
      }
    }

    CodecUtil.logDebug("BlueSocket", "mbConectOk::" + owner.mbConnect);
    // After a connect error, connect has already closed the connection itself, so nothing more is
    // done here.
    if (owner.connectError) {
      CodecUtil.logDebug("BlueSocket", "errortag == true");
    } else if (!owner.mbConnect) {
      try {
        CodecUtil.logDebug("BlueSocket", "timerOut");
        owner.closing = true;
        if (owner.misIn != null) {
          owner.misIn.close();
        }

        if (owner.misOut != null) {
          owner.misOut.close();
        }

        if (owner.mbsSocket != null) {
          owner.mbsSocket.close();
        }

        owner.mbConnect = false;
      } catch (IOException e) {
        CodecUtil.logDebug("BlueSocket", "connect e" + e);
        owner.misIn = null;
        owner.misOut = null;
        owner.mbsSocket = null;
        owner.mbConnect = false;
      } finally {
        owner.closeTime = System.currentTimeMillis();
      }
    }

  }
}
