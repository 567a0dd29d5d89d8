/*
 * Routes each system Bluetooth broadcast to the BlueManager it was built with. Found devices are
 * added to the manager's device list. Disconnects use the manager's current device. A finished
 * pairing restarts a connect with the manager's stored address and timeout.
 */
package com.rentevan.pos.library.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentevan.pos.library.codec.CodecUtil;
import com.rentevan.pos.library.swipe.BluetoothDeviceInfo;

/** System Bluetooth broadcasts for the reader: found (1) / discovery finished (0), disconnect (2), bonded → connect. ≈ app.bluetooth2.DiscoveryReceiver. */
final class BluetoothReceiver extends BroadcastReceiver {
    private final BlueManager manager;

    BluetoothReceiver(BlueManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        CodecUtil.logInfo("BlueManager", "BroadcastReceiver Action：" + action);
        if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            manager.listener.onStateChange(0, null);
        } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A device whose address already matches an entry in the manager's device list returns
            // early, before anything is added or reported.
            if (device == null || CodecUtil.hasRecordWithCode(device.getAddress(), manager.getDevices())) return;
            // A device without a name uses its address with the colons removed, e.g.
            // 00:11:22:AA:BB:CC becomes 001122AABBCC.
            String name = device.getName() != null ? device.getName() : device.getAddress().replace(":", "");
            BluetoothDeviceInfo info = new BluetoothDeviceInfo(name, device.getAddress(), device.getAddress());
            // The device is added and reported with state 1 only when CodecUtil.containsAny
            // accepts its name against manager.names. Other devices are dropped without being
            // recorded, so later found broadcasts for them are checked again.
            if (CodecUtil.containsAny(name, manager.names)) {
                manager.getDevices().add(info);
                manager.listener.onStateChange(1, info);
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            // Disconnect is reported only when a device has been stored, and the stored device is
            // reported rather than the one in the broadcast.
            if (manager.device != null) manager.listener.onConnectionState(2, manager.device);
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Once pairing completes, the connect uses the manager's stored address and timeout,
            // not the bonded device's own address.
            if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED)
                manager.startConnect(manager.address, manager.timeout);
        }
    }
}
