/*
 * Receives each device found during a search, then a completion call.
 */
package com.tortebex.easylink.listener;

import com.tortebex.easylink.device.DeviceInfo;

public interface SearchDeviceListener {
    void discoverOneDevice(DeviceInfo deviceInfo);

    void discoverComplete();
}
