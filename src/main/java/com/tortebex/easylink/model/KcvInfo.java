/*
 * Input to DataEncoder's KCV record. setCheckMode narrows its int argument to a byte, e.g. 0x101
 * stores 0x01.
 */
package com.tortebex.easylink.model;

public class KcvInfo {
    private byte checkMode;
    private byte[] checkBuf;

    public byte getCheckMode() { return checkMode; }
    public void setCheckMode(int checkMode) { this.checkMode = (byte) checkMode; }
    public byte[] getCheckBuf() { return checkBuf; }
    public void setCheckBuf(byte[] checkBuf) { this.checkBuf = checkBuf; }
}
