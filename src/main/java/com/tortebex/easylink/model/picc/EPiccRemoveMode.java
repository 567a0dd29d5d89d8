/*
 * Card removal modes HALT, REMOVE and EMV, as byte values 0 to 2.
 */
package com.tortebex.easylink.model.picc;

public enum EPiccRemoveMode {
    HALT(0), REMOVE(1), EMV(2);

    private final byte value;

    EPiccRemoveMode(int value) { this.value = (byte) value; }

    public byte getRemoveMode() { return value; }
}
