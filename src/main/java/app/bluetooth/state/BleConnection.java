package app.bluetooth.state;

import com.zenrebex.pos.library.bluetooth4.BluetoothLeService;

/**
 * 功能描述：蓝牙连接引用
 */
public final class BleConnection {
    /**
     * 成员变量：BLE 服务
     */
    public BluetoothLeService service;
    /**
     * 成员变量：蓝牙设备地址
     */
    public String address;
}
