/*
 * LED state OFF or ON, as byte value 0 or 1.
 */
package com.tortebex.easylink.model.picc;

public enum ELedStatus {
    OFF(0), ON(1);

    private final byte value;

    ELedStatus(int value) { this.value = (byte) value; }

    public byte getLedStatus() { return value; }
}
