/*
 * M1 key type A or B, as byte value 0 or 1.
 */
package com.tortebex.easylink.model.picc;

public enum EM1KeyType {
    TYPE_A(0), TYPE_B(1);

    private final byte value;

    EM1KeyType(int value) { this.value = (byte) value; }

    public byte getM1KeyType() { return value; }
}
