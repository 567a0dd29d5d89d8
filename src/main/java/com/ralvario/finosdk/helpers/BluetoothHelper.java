/*
 * Checks whether the device's Bluetooth adapter exists and is on, and asks the user to turn it on.
 * The answer arrives in the activity's onActivityResult with request code 101.
 */
package com.ralvario.finosdk.helpers;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

public class BluetoothHelper {
    private final Activity activity;

    public BluetoothHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // False also on devices with no Bluetooth adapter.
        return adapter != null && adapter.isEnabled();
    }

    public void requestEnable() {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 101);
    }
}
