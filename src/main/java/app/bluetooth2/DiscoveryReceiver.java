/*
 * Turns system Bluetooth broadcasts into BlueManager callbacks and device list updates. A found
 * device must pass three filters before it is appended to that list and reported as discovery
 * event 1: its address must not already be in the manager's device list, it must match the
 * optional UUID filter from getDeviceAddresses, and its name must match getDeviceNames. A finished
 * scan is reported as discovery event 0 with no device. An ACL disconnect is reported as
 * connection event 2 only while the manager has a current device, and a completed bond starts a
 * new connection; other actions are only logged.
 */
package app.bluetooth2;

import app.codec.CharUtils;
import app.text.StringUtil;

import com.zenrebex.pos.library.swipe.PosDevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.List;

public class DiscoveryReceiver extends BroadcastReceiver {
    private BlueManager manager; // BlueManager 引用
    /**
     * Overwritten by each found or bond-state broadcast; only the broadcast being handled reads
     * it.
     */
    private BluetoothDevice device;//蓝牙设备

    /**
     * 功能描述：DiscoveryReceiver 有参构造方法
     *
     * @param blueManager BlueManager 引用
     */
    public DiscoveryReceiver(BlueManager blueManager) {
        manager = blueManager;
    }

    /**
     * 方法功能:系统蓝牙广播事件
     *
     * @param context Context引用
     * @param intent  Intent 引用
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        CharUtils.logInfo("BlueManager", "BroadcastReceiver Action：" + action);
        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            CharUtils.logInfo("BlueManager", "02");
            BlueManager.getCallback(manager).onDiscoveryEvent(0, null);// 扫描完成
        }
        // This is a separate if, not an else branch, so a discovery-finished action also runs
        // through the chain below, where it matches nothing.
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {//发现设备
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);// 获取设备
            // Skips devices already in the manager's list, compared by address ignoring case, so
            // repeated found broadcasts for one device report it once.
            if (!CharUtils.containsDeviceAddress(device.getAddress(), BlueManager.getDevices(manager))) {//若未包含该设备
                CharUtils.logDebug("BlueManager", StringUtil.newBuilder("Found Device>>>Name::").append(device.getName()).append(">>>Address::getAddress::").append(device.getAddress()).toString());
                // If not contain uuid ,return true ,else must contain uuid
                boolean fFilterMatch = true;
                // A null filter list accepts every device. With a list, a device passes only if
                // one of its UUID strings equals an entry ignoring case, and a device whose UUIDs
                // are not known returns at once without being reported.
                if (BlueManager.getDeviceAddresses(manager) != null) {
                    final ParcelUuid[] uuidArr = device.getUuids();
                    if (uuidArr == null) {
                        return;
                    }
                    for (int i = 0; i < uuidArr.length; ++i) {
                        CharUtils.logDebug("BlueManager", "i::" + i + ">>>Uuid::" + uuidArr[i]);
                    }
                    fFilterMatch = false;
                    for (int i = 0; i < uuidArr.length; ++i) {
                        final String uuid = uuidArr[i].toString();
                        for (final String deviceAddress : (List<String>) BlueManager.getDeviceAddresses(manager)) {
                            if (uuid.equalsIgnoreCase(deviceAddress)) {
                                fFilterMatch = true;
                                break;
                            }
                        }
                        if (fFilterMatch) {
                            break;
                        }
                    }
                }
                CharUtils.logDebug("BlueManager", "fFilterMatch::" + fFilterMatch);
                if (!fFilterMatch) {//若未匹配
                    return;
                }
                if (!CharUtils.containsDeviceAddress(device.getAddress(), BlueManager.getDevices(manager))) {
                    CharUtils.logDebug("BlueManager","onDeviceDiscovered...");
                    String deviceName = device.getName();//获得设备名称
                    if (deviceName == null) {
                        CharUtils.logError("BlueManager", StringUtil.newBuilder("设备名称为空...地址::").append(device.getAddress()).toString());
                        // A device without a name is named by its address with the colons removed,
                        // so the name filter below is tested against hex digits only.
                        deviceName = device.getAddress().replace(":","");
                        CharUtils.logDebug("BlueManager","获得设备名称::"+deviceName);
                    }
                    final PosDevice posDevice = new PosDevice(deviceName, device.getAddress(), "");
                    // containsAny passes when any configured name is a substring of the device
                    // name, or when the name list is null.
                    if (CharUtils.containsAny(posDevice.getName(), BlueManager.getDeviceNames(manager))) {// 设备名称匹配
                        // Adding the device here is what makes the duplicate checks above reject
                        // later broadcasts for the same address.
                        BlueManager.getDevices(manager).add(posDevice);//将设备添加至列表
                        BlueManager.getCallback(manager).onDiscoveryEvent(1, posDevice);//监听事件
                    }
                }
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {// 连接断开
            CharUtils.logDebug("BlueManager","蓝牙连接断开");
            if (BlueManager.getCurrentDevice(manager) != null)// 当前有连接
            {
                BlueManager.getCallback(manager).onConnectionEvent(2, BlueManager.getCurrentDevice(manager));
            }
        }else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
            CharUtils.logDebug("BlueManager","ACTION_BOND_STATE_CHANGED。。。");
            device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);//获取到配对的蓝牙设备
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_NONE:
                    Log.i("BlueToothTestActivity","取消配对");
                    break;
                case BluetoothDevice.BOND_BONDING:
                    Log.i("BlueToothTestActivity","正在配对......");
                    break;
                case BluetoothDevice.BOND_BONDED:

                    Log.i("BlueToothTestActivity","完成配对，开始与设备建立连接.....");
                    // Connects to the address and timeout stored in BlueManager, not to the device
                    // named in this broadcast; with no break, the case falls into default, which
                    // only breaks.
                    manager.startConnect(BlueManager.getAddress(manager), BlueManager.getConnectTimeout(manager));

                default:
                    break;
            }
        } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
            CharUtils.logDebug("BlueManager","ACTION_SCAN_MODE_CHANGED");
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {//蓝牙开关
            int bleState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            CharUtils.logDebug("BlueManager","ACTION_STATE_CHANGED>>>bleState::" + bleState);
        } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
            CharUtils.logDebug("BlueManager","PAIRING_REQUEST...");
            int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
            Log.e("BlueManager","type:"+type);
            // Only whether a pairing key was supplied is logged; its value is never written.
            int pairingKey = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, BluetoothDevice.ERROR);
            // 配对密钥不写入日志，仅记录是否存在
            Log.e("BlueManager","pairingKey:"+(pairingKey != BluetoothDevice.ERROR ? "***" : "none"));

        }

    }
}
