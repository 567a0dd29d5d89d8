package com.ralvario.finosdk.fragments;

import com.ralvario.finosdk.activity.DeviceSettingActivity;

/** Pairing screen started as an activity for Bluetooth device type 0: the paired-device list of DeviceSettingActivity. */
public class BTDiscoveryFragment extends DeviceSettingActivity {
}
