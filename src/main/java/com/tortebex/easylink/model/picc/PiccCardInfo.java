/*
 * Fields that DataEncoder.decodePiccCard fills from a card record. Parts the record lacks keep
 * their defaults, so cid reads 0 and other reads null.
 */
package com.tortebex.easylink.model.picc;

public class PiccCardInfo {
    private byte cardType;
    private byte[] serialInfo;
    private byte cid;
    private byte[] other;

    public byte getCardType() { return cardType; }
    public void setCardType(byte v) { cardType = v; }
    public byte[] getSerialInfo() { return serialInfo; }
    public void setSerialInfo(byte[] v) { serialInfo = v; }
    public byte getCid() { return cid; }
    public void setCid(byte v) { cid = v; }
    public byte[] getOther() { return other; }
    public void setOther(byte[] v) { other = v; }
}
