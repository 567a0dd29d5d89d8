package com.tortebex.easylink.model;

/** One tag/value pair sent to or read from the pad. */
public class TLVDataObject {
    /**
     * Arrays are stored as given. packTLV treats a null value as empty.
     */
    private byte[] tag;
    private byte[] value;

    public TLVDataObject() {
    }

    public TLVDataObject(byte[] tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public byte[] getTag() { return tag; }
    public void setTag(byte[] tag) { this.tag = tag; }
    public byte[] getValue() { return value; }
    public void setValue(byte[] value) { this.value = value; }
}
