package com.rentevan.pos.library.bluetooth4;

/** BLE link state of the reader (counterpart of app.bluetooth.state.BleConnection): the address being connected. */
public class BleManager {
    /**
     * Set by ConnectTask in place of an SPP connect when BLE is in use.
     */
    public String address;
}
