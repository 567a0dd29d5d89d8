/*
 * Contactless detect modes, each with the byte value 0, 1 or 2.
 */
package com.tortebex.easylink.model.picc;

public enum EDetectMode {
    ISO14443_AB(0), M1(1), ISO14443_ABM(2);

    private final byte value;

    EDetectMode(int value) { this.value = (byte) value; }

    public byte getDetectMode() { return value; }
}
