/*
 * Source and destination key fields that DataEncoder writes, in this order, as the key record; the
 * index and type fields are single bytes.
 */
package com.tortebex.easylink.model;

public class KeyInfo {
    private byte srcKeyIndex, srcKeyType, dstKeyIndex, dstKeyType;
    /**
     * Sent on its own, not taken from dstKeyValue's length, and DataEncoder truncates it to one
     * byte.
     */
    private int dstKeyLen;
    private byte[] dstKeyValue;

    public byte getSrcKeyIndex() { return srcKeyIndex; }
    public void setSrcKeyIndex(byte v) { srcKeyIndex = v; }
    public byte getSrcKeyType() { return srcKeyType; }
    public void setSrcKeyType(byte v) { srcKeyType = v; }
    public byte getDstKeyIndex() { return dstKeyIndex; }
    public void setDstKeyIndex(byte v) { dstKeyIndex = v; }
    public byte getDstKeyType() { return dstKeyType; }
    public void setDstKeyType(byte v) { dstKeyType = v; }
    public int getDstKeyLen() { return dstKeyLen; }
    public void setDstKeyLen(int v) { dstKeyLen = v; }
    public byte[] getDstKeyValue() { return dstKeyValue; }
    public void setDstKeyValue(byte[] v) { dstKeyValue = v; }
}
