/*
 * Command APDU fields: four header bytes, Lc, Le and data. The defaults are a zeroed header and
 * empty data, so a fresh instance has no null fields.
 */
package com.tortebex.easylink.model.icc;

public class ApduReq {
    private byte[] cmd = new byte[4];
    private int lc, le;
    private byte[] data = new byte[0];

    public byte[] getCmd() { return cmd; }
    public void setCmd(byte[] cmd) { this.cmd = cmd; }
    public int getLc() { return lc; }
    public void setLc(int lc) { this.lc = lc; }
    public int getLe() { return le; }
    public void setLe(int le) { this.le = le; }
    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
}
