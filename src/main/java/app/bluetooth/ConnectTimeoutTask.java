/*
 * Watchdog run on its own thread by BluetoothConnection.connect to bound the blocking socket
 * connect. It polls every 100 ms until the owner is connected, errorFlag is set, or more than
 * timeoutMs milliseconds have passed since connectStartTime. Example: timeoutMs 10000 and a start
 * at T end the wait at the first poll after T + 10000. On a timeout it marks the owner closed and
 * closes its streams and socket, which makes the pending connect fail, and then stamps endTime.
 */
package app.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;

import app.text.StringUtil;
import app.codec.CharUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ConnectTimeoutTask implements Runnable {
    private BluetoothConnection owner;
    private long timeoutMs;

    public ConnectTimeoutTask(BluetoothConnection connection, long timeout) {
        this.owner = connection;
        this.timeoutMs = timeout;
    }

    @Override
    public final void run() {
        // Clears an error left by an earlier attempt, which would otherwise end this watch at the
        // first poll.
        BluetoothConnection.clearErrorFlag(this.owner, false);
        while (!BluetoothConnection.isConnected(this.owner)) {
            SystemClock.sleep(100);
            BluetoothConnection.setTimeoutStart(this.owner, System.currentTimeMillis());
            if (BluetoothConnection.getTimeoutStart(this.owner) - BluetoothConnection.getConnectStartTime(this.owner) > this.timeoutMs || BluetoothConnection.isErrorFlag(this.owner)) {
                CharUtils.logDebug("BlueSocket", "break");
                break;
            }
        }
        CharUtils.logDebug("BlueSocket", StringUtil.newBuilder("mbConectOk::").append(BluetoothConnection.isConnected(this.owner)).toString());
        // When connect has already reported an error, nothing is closed here; when the loop ended
        // because the owner connected, nothing is done either.
        if (BluetoothConnection.isErrorFlag(this.owner)) {
            CharUtils.logDebug("BlueSocket", "errortag == true");
        } else if (!BluetoothConnection.isConnected(this.owner)) {
            try {
                CharUtils.logDebug("BlueSocket", "timerOut");
                BluetoothConnection.markClosed(this.owner, true);
                if (BluetoothConnection.getInputStream(this.owner) != null) {
                    BluetoothConnection.getInputStream(this.owner).close();
                }
                if (BluetoothConnection.getOutputStream(this.owner) != null) {
                    BluetoothConnection.getOutputStream(this.owner).close();
                }
                if (BluetoothConnection.getSocket(this.owner) != null) {
                    BluetoothConnection.getSocket(this.owner).close();
                }
                BluetoothConnection.clearConnected(this.owner, false);
            } catch (IOException e) {
                CharUtils.logDebug("BlueSocket", "connect e" + e);
                BluetoothConnection.clearInputStream(this.owner, (InputStream) null);
                BluetoothConnection.clearOutputStream(this.owner, (OutputStream) null);
                BluetoothConnection.clearSocket(this.owner, (BluetoothSocket) null);
                BluetoothConnection.clearConnected(this.owner, false);
            } finally {
                BluetoothConnection.setEndTime(this.owner, System.currentTimeMillis());
            }
        }
    }
}
