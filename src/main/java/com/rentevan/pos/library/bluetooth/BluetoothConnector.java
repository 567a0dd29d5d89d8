/*
 * Wraps a BlueSocket in a simple blocking API: connect to a MAC address, send a command and wait
 * for its reply, send without waiting, disconnect, and report the connected device. Each call
 * first refreshes the connected flag from the socket, so every method returns early when the link
 * is down.
 */
package com.rentevan.pos.library.bluetooth;

import android.content.Context;

import com.rentevan.pos.library.codec.CodecUtil;
import com.rentevan.pos.library.swipe.BluetoothDeviceInfo;

public final class BluetoothConnector extends Thread {
  private BlueSocket socket;
  private boolean connected = false;
  private byte[] lastResponse = new byte[5000];

  public BluetoothConnector() {
    this.socket = new BlueSocket();
  }

  /**
   * Any open socket is closed and then replaced by a new BlueSocket bound to the given address.
   */
  public final void connectDevice(String macAddress_, Context context, long intTimeout) {
    this.connected = this.socket.isConnected();
    CodecUtil.logDebug("ConnectDevice", "******connectDevice ---isConnecion:****" + this.connected);
    if (this.connected) {
      this.socket.closeConnection();
    }

    this.socket = new BlueSocket(macAddress_);
    this.connected = this.socket.connect(intTimeout);
  }

  public final boolean isConnected() {
    this.connected = this.socket.isConnected();
    return this.connected;
  }

  /**
   * Returns null when not connected, when the command is null, when the send fails (result -2 or
   * -3), or when receiveData returns null; a timeout still returns the two-byte marker from
   * receiveData.
   */
  public final byte[] sendAndReceive(byte[] cmd, int timeout) {
    this.connected = this.socket.isConnected();
    if (this.connected) {
      if (cmd == null) {
        return null;
      } else {
        int l = this.socket.sendData(cmd, timeout);
        CodecUtil.logDebug("ConnectDevice", "l::" + l);
        this.lastResponse = this.socket.receiveData();
        return l > 0 && this.lastResponse != null ? this.lastResponse : null;
      }
    } else {
      return null;
    }
  }

  public final int sendCommand(byte[] cmd, int timeout) {
    this.connected = this.socket.isConnected();
    if (this.connected) {
      if (cmd == null) {
        return 0;
      } else {
        CodecUtil.logDebug("ConnectDevice", "orderStr::" + CodecUtil.bytesToString(cmd));
        int l = this.socket.sendData(cmd, timeout);
        CodecUtil.logDebug("ConnectDevice", "l::" + l);
        // sendData returns either the full length or a negative code, so any failure becomes 0.
        return l == cmd.length ? l : 0;
      }
    } else {
      return 0;
    }
  }

  /**
   * Always returns false, which is the new connection state.
   */
  public final boolean disconnect() {
    this.socket.closeConnection();
    this.connected = false;
    return this.connected;
  }

  public final BluetoothDeviceInfo getDeviceInfo() {
    return this.socket.isConnected() ? new BluetoothDeviceInfo(this.socket.getDeviceName(), this.socket.getDeviceAddress(), null) : null;
  }
}
