/*
 * A card response: its length, data and the two status bytes swa and swb; every field stays zero
 * or null until set.
 */
package com.tortebex.easylink.model.icc;

public class ApduResp {
    private int len;
    private byte[] data;
    private byte swa, swb;

    public int getLen() { return len; }
    public void setLen(int len) { this.len = len; }
    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
    public byte getSwa() { return swa; }
    public void setSwa(byte swa) { this.swa = swa; }
    public byte getSwb() { return swb; }
    public void setSwb(byte swb) { this.swb = swb; }
}
