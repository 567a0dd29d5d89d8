/*
 * Runnable for one connection attempt to the given address. It reports the result through the
 * manager's listener and stores the connected device on the manager.
 */
package com.rentevan.pos.library.bluetooth2;

import android.content.Context;

import com.rentevan.pos.library.codec.CodecUtil;

/** Connects the reader over SPP and reports 1 connected / 0 failed; ≈ app.bluetooth2.ConnectTask. */
final class ConnectTask implements Runnable {
    private final BlueManager manager;
    private final String address;
    private final long timeout;

    ConnectTask(BlueManager manager, String address, long timeout) {
        this.manager = manager;
        this.address = address;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        try {
            // When a BLE manager exists, the classic connect is skipped entirely: only the address
            // is stored and no connection state is reported here.
            if (manager.bleManager != null) {
                manager.bleManager.address = address;
                return;
            }
            manager.commChannel.connectDevice(address, (Context) BlueManager.contextRef.get(), timeout);
            if (manager.commChannel.isConnected()) {
                CodecUtil.logDebug("BlueManager", "connect success:" + address);
                // The device info is read from the channel only on success, so manager.device then
                // holds the newly connected reader.
                manager.device = manager.commChannel.getDeviceInfo();
                manager.listener.onConnectionState(1, manager.device);
            } else {
                CodecUtil.logDebug("BlueManager", "connect failed:" + address);
                // On failure the previous manager.device is passed, and it may be null.
                manager.listener.onConnectionState(0, manager.device);
            }
        } catch (Exception e) {
            // Any exception is only printed, so the listener hears nothing for that attempt.
            e.printStackTrace();
        }
    }
}
