package com.ralvario.finosdk.helpers.visiontek;

import com.ralvario.finosdk.activity.DeviceSettingActivity;

/** Pairing screen for VisionTek pin pads (Bluetooth device type 2): the paired-device list of DeviceSettingActivity. */
public class BluetoothVisionTek extends DeviceSettingActivity {
}
