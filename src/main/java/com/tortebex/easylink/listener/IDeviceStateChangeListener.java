/*
 * A single no-argument callback that signals a disconnect.
 */
package com.tortebex.easylink.listener;

public interface IDeviceStateChangeListener {
    void onDisconnect();
}
