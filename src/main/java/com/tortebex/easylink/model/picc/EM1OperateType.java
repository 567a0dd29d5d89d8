/*
 * M1 block operation: byte 0 increment, 1 decrement, 2 backup.
 */
package com.tortebex.easylink.model.picc;

public enum EM1OperateType {
    INCREMENT(0), DECREMENT(1), BACKUP(2);

    private final byte value;

    EM1OperateType(int value) { this.value = (byte) value; }

    public byte getOperateType() { return value; }
}
