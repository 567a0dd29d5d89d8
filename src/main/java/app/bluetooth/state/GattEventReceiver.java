/*
 * Receives GATT event broadcasts and only logs which of four actions arrived (connected,
 * disconnected, services discovered or data available) at error level under the tag BleDevice; it
 * keeps no state and calls nothing else.
 */
package app.bluetooth.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GattEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An action outside the four compared strings, or a null action, matches no branch and is
        // ignored.
        String action = intent.getAction();
        // 连接成功
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            Log.e("BleDevice", "ACTION_GATT_CONNECTED");
        }// 断开链接
        else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            Log.e("BleDevice", "ACTION_GATT_DISCONNECTED");
        }// 找到该蓝牙设备的服务
        else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            Log.e("BleDevice", "ACTION_GATT_SERVICES_DISCOVERED");
        }// 数据交互
        else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            Log.e("BleDevice", "ACTION_DATA_AVAILABLE");
        }
    }
}
