/*
 * Receives Bluetooth scan and connection state changes as integer codes.
 */
package com.rentevan.pos.library.swipe;

public interface StateListener {
    /**
     * 蓝牙的状态变更回调
     */
    void onStateChange(int what, BluetoothDeviceInfo info);

    /**
     * 蓝牙的连接的状态变更回调
     */
    void onConnectionState(int what, BluetoothDeviceInfo info);
}
