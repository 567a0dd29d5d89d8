/*
 * Holds one BluetoothConnection and drives connect, single request-response exchanges and
 * disconnect through it, refreshing its own connected flag from the connection's. connectDevice
 * closes any open link and swaps in a new connection for the given address, so it must run before
 * sendAndReceive can succeed.
 */
package app.bluetooth;

import android.content.Context;

import app.text.StringUtil;
import app.codec.CharUtils;

import com.zenrebex.pos.library.swipe.PosDevice;

public final class ConnectManager extends Thread {
    private byte[] receiveBuffer = new byte[5000];
    public boolean connected = false;
    public BluetoothConnection connection = new BluetoothConnection();

    public final void connectDevice(String mac, Context ctx, long timeout) {
        this.connected = this.connection.connected;
        CharUtils.logDebug("ConnectDevice", StringUtil.newBuilder("******connectDevice ---isConnecion:****").append(this.connected).toString());
        if (this.connected) {
            this.connection.closeConnection();
        }
        this.connection = new BluetoothConnection(mac);
        this.connected = this.connection.connect(timeout);
    }

    public final boolean isConnected() {
        this.connected = this.connection.connected;
        return this.connected;
    }

    /**
     * Returns the reply, or null when not connected, when data is null or when the send fails. A
     * sendData IOException closes the link, so receiveData then returns null. A receive timeout
     * yields the two-byte timeout array, which is not null and is passed back.
     */
    public final byte[] sendAndReceive(byte[] data, int outparam) {
        this.connected = this.connection.connected;
        if (this.connected) {
            if (data == null) {
                return null;
            }
            int l = this.connection.sendData(data, outparam);
            CharUtils.logDebug("ConnectDevice", "l::" + l);
            this.receiveBuffer = this.connection.receiveData();
            if (l > 0 && this.receiveBuffer != null) {
                return this.receiveBuffer;
            }
        }
        return null;
    }

    public final boolean disconnect() {
        this.connection.closeConnection();
        this.connected = false;
        return false;
    }

    /**
     * Returns the name and address of the connected remote device, or null when not connected.
     */
    public final PosDevice getDevice() {
        if (this.connection.connected) {
            String str = null;
            String str2 = null;
            if (this.connection.connected) {
                str2 = this.connection.device.getName();
            }
            if (this.connection.connected) {
                str = this.connection.device.getAddress();
            }
            return new PosDevice(str2, str, null);
        }
        return null;
    }
}
