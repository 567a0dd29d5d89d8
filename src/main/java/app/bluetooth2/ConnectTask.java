/*
 * Runs one connection attempt for a stored address, timeout and BlueManager on whatever thread
 * executes it. When BlueManager.isConnected returns false, it calls connect on the manager's
 * connect device with the shared context and timeout, then reports the outcome through the
 * manager's callback. Otherwise it writes the address into the manager's shared BleConnection and
 * opens a GATT connection directly through that connection's BluetoothLeService fields. Any
 * exception is caught and printed, so a failure never reaches the caller of run.
 */
package app.bluetooth2;

import app.bluetooth.state.BleConnection;
import app.codec.CharUtils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.zenrebex.pos.library.bluetooth4.BluetoothLeService;

/**
 * 功能描述：连接任务类
 */
public final class ConnectTask implements Runnable {
    private BlueManager manager; // BlueManager 引用
    private String address; // 连接蓝牙设备地址
    private long timeout; // 连接超时时间

    /**
     * 功能描述：ConnectTask 有参构造方法
     *
     * @param blueManager BlueManager 引用
     * @param sAddress    蓝牙设备地址
     * @param timeout     连接超时时间
     */
    public ConnectTask(BlueManager blueManager, String sAddress, long timeout) {
        this.manager = blueManager;
        this.address = sAddress;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        try {
            if (!BlueManager.isConnected(manager)) { // 蓝牙官方API连接蓝牙设备
                // 传入需要连接的蓝牙地址等信息并连接
                BlueManager.getConnectDevice(manager).connect(address, (Context) BlueManager.getContextRef().get(), timeout);
                if (BlueManager.getConnectDevice(manager).isConnected()) { // 连接成功
                    CharUtils.logDebug("BlueManager", "connect success:" + address);
                    // The connected device is stored on the manager before the callback, so code
                    // handling event 1 can read it back through getCurrentDevice.
                    BlueManager.setCurrentDevice(manager, BlueManager.getConnectDevice(manager).getConnectedDevice());
                    BlueManager.getCallback(manager).onConnectionEvent(1, BlueManager.getCurrentDevice(manager)); // 通过SDK回调该结果
                } else { // 连接失败
                    CharUtils.logDebug("BlueManager", "connect failed:" + address);
                    // On failure the current device is not updated, so the callback receives
                    // whatever device the manager held before.
                    BlueManager.getCallback(manager).onConnectionEvent(0, BlueManager.getCurrentDevice(manager)); // 通过SDK回调该结果
                }
            } else { // BLE 连接蓝牙设备
                BleConnection connection = BlueManager.getTransaction(manager);
                // The address is stored on the shared connection before the service null check, so
                // it is kept even when no connection is started.
                connection.address = this.address;
                if (connection.service != null) {
                    Log.d("BleDevice", "before mBluetoothLeService.connect(mAddress) "
                            + connection.address);
                    BluetoothLeService service = connection.service;
                    String deviceAddress = connection.address;
                    BluetoothAdapter adapter = service.mBluetoothAdapter;
                    // result only feeds the log line below; on this path nothing is returned or
                    // reported through the manager's callback.
                    boolean result = true;
                    if (adapter != null && deviceAddress != null) {
                        BluetoothDevice remoteDevice = adapter.getRemoteDevice(deviceAddress);
                        if (remoteDevice != null) {
                            // autoConnect is false, so Android makes a direct connection attempt;
                            // GATT events go to the service's own callback, and the returned
                            // handle replaces the service's mBluetoothGatt.
                            service.mBluetoothGatt = remoteDevice.connectGatt(service, false, service.mGattCallback);
                            Log.d(BluetoothLeService.TAG, "Trying to create a new connection.");
                            service.mBluetoothDeviceAddress = deviceAddress;
                            service.mConnectionState = 1;
                        } else {
                            Log.w(BluetoothLeService.TAG, "Device not found.  Unable to connect.");
                            result = false;
                        }
                    } else {
                        Log.w(BluetoothLeService.TAG, "BluetoothAdapter not initialized or unspecified address.");
                        result = false;
                    }
                    Log.d("BleDevice", "mBluetoothLeService.connect(mAddress) result=" + result);
                } else {
                    Log.e("BleDevice", "connect(), mBluetoothLeService is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
