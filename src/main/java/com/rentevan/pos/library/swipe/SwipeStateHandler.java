/*
 * Turns Bluetooth listener callbacks into handler codes for SwipeMessageHandler and keeps
 * controller.deviceReady in step with the connection state. Scan states 1 and 0 become 1063 and
 * 1064. Connection states become 1001, 1002 or 1004. The BluetoothDeviceInfo argument is not used.
 */
package com.rentevan.pos.library.swipe;

import com.rentevan.pos.library.codec.CodecUtil;

/**
 * Turns Bluetooth state changes into handler messages for the controller.
 */
class SwipeStateHandler implements StateListener {

    final SwipeController controller;

    SwipeStateHandler(SwipeController controller) {
        this.controller = controller;
    }

    @Override
    public void onStateChange(int state, BluetoothDeviceInfo info) {
        CodecUtil.logDebug("CAFSwipeController", "state::" + state);

        // Scan states other than 1 and 0 are ignored.
        if (state == 1) {
            // Refresh the device list, then report the scan result.
            SwipeController c = controller;
            // Refreshed first so that case 1063 reads the updated bluetoothDevices.
            c.refreshBluetoothDevices();
            if (c.handler != null) {
                c.handler.sendEmptyMessage(1063);
            }
        } else if (state == 0) {
            // Scan over.
            SwipeController c = controller;
            if (c.handler != null) {
                c.handler.sendEmptyMessage(1064);
            }
        }
    }

    @Override
    public void onConnectionState(int state, BluetoothDeviceInfo info) {
        CodecUtil.logDebug("CAFSwipeController", "state::" + state);

        if (state == 0) {
            // deviceReady changes even when handler is null; then no message is sent.
            controller.deviceReady = false;
            SwipeController c = controller;
            if (c.handler == null) {
                return;
            }
            c.handler.sendEmptyMessage(1002);
        } else if (state == 1) {
            // Connected.
            SwipeController c = controller;
            c.deviceReady = true;
            if (c.handler == null) {
                return;
            }
            c.handler.sendEmptyMessage(1001);
        } else {
            // Any other state counts as disconnected.
            SwipeController c = controller;
            c.deviceReady = false;
            if (c.handler != null) {
                c.handler.sendEmptyMessage(1004);
            }
        }
    }
}
