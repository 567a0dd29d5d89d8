/*
 * Builds its view in code as a ListView over the adapter's bonded devices. A second list keeps
 * each BluetoothDevice, so a tapped row maps to its device by position. The tap writes the choice
 * to two stores, the "BTConnection" shared preferences and PreferenceStore. It also sets the
 * static AppConstants.selectedPinpad that later screens read.
 */
package com.ralvario.finosdk.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvario.finosdk.R;
import com.ralvario.finosdk.helpers.AppConstants;
import com.ralvario.finosdk.models.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Pin pad setting: lists the paired Bluetooth pin pads; the one tapped becomes the SDK's reader (BTConnection
 * BT_NONPIN_ADDRESS / BT_NONPIN_NAME, PAX when its name says so, otherwise AF60S) and the screen returns RESULT_OK.
 */
public class DeviceSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.str_select_pinpad);
        // devices and names are filled in the same loop, so row i of the list is always
        // devices.get(i); the click handler relies on that.
        final List<BluetoothDevice> devices = new ArrayList<>();
        List<String> names = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter (no Bluetooth hardware) both lists stay empty and the screen shows an
        // empty list. Leaving without a tap keeps Android's default RESULT_CANCELED.
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(device);
                // Row text is name and address on two lines; a device with no name shows "null"
                // here.
                names.add(device.getName() + "\n" + device.getAddress());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = devices.get(position);
                // A null name is stored as "" and, not starting with PAX, is treated as AF60S.
                String name = device.getName() == null ? "" : device.getName();
                getSharedPreferences("BTConnection", 0).edit().putString("BT_NONPIN_ADDRESS", device.getAddress())
                        .putString("BT_NONPIN_NAME", name).apply();
                PreferenceStore store = PreferenceStore.getInstance(DeviceSettingActivity.this);
                // The prefix test ignores case: "pax d180" becomes "PAX D180" and maps to
                // PINPAD_PAX, while "AF60S-01" maps to PINPAD_AF60S.
                AppConstants.selectedPinpad = name.toUpperCase().startsWith("PAX") ? AppConstants.PINPAD_PAX : AppConstants.PINPAD_AF60S;
                store.put(PreferenceStore.MicroAtmKey.SELECTED_PINPAD_DEVICE, AppConstants.selectedPinpad);
                // the reader's own serial replaces the address once it is read at logon
                store.put(PreferenceStore.MicroAtmKey.PINPAD_HW_NUMBER, device.getAddress());
                // RESULT_OK is set only on this path, after both stores are written.
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(list);
    }
}
