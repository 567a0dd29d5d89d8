/*
 * Holds one RFCOMM socket to a pin pad inside a process-wide singleton. connect opens the socket
 * over the standard Serial Port Profile UUID and returns 0, -1 or -2; pause sleeps the caller;
 * setBluetoothEnabled toggles the adapter. Each connect closes any earlier socket first, so only
 * the latest connection stays open.
 */
package com.ralvario.finosdk.helpers.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.ralvario.finosdk.helpers.DebugLog;

import java.util.UUID;

/** Classic Bluetooth (SPP) link to the selected pin pad. connect returns 0 when connected. */
public class BluetoothController {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static BluetoothController instance;
    private BluetoothSocket socket;

    public static synchronized BluetoothController getInstance() {
        if (instance == null) instance = new BluetoothController();
        return instance;
    }

    public int connect(Context context, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A return of -1 means there is no adapter, Bluetooth is off, or the address is malformed;
        // nothing is opened.
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) return -1;
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            // Discovery is cancelled before connecting because an ongoing scan slows RFCOMM
            // connections.
            adapter.cancelDiscovery();
            if (socket != null) try { socket.close(); } catch (Exception ignored) { }
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks until connected or failed, so it must not run on the main thread; a failure
            // returns -2 with the socket cleared.
            socket.connect();
            return 0;
        } catch (Exception e) {
            DebugLog.log("BluetoothController connect " + e);
            if (socket != null) try { socket.close(); } catch (Exception ignored) { }
            socket = null;
            return -2;
        }
    }

    public void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    public void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) return;
        if (enabled) adapter.enable();
        else adapter.disable();
    }
}
