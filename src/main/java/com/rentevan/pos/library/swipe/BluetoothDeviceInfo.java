package com.rentevan.pos.library.swipe;

/** A card reader found or connected over Bluetooth: name, MAC address and the reader's code. */
public class BluetoothDeviceInfo {
    /**
     * Immutable. BluetoothReceiver fills both address and code with the MAC address.
     */
    private final String name;
    private final String address;
    private final String code;

    public BluetoothDeviceInfo(String name, String address, String code) {
        this.name = name;
        this.address = address;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCode() {
        return code;
    }
}
