/*
 * Bytes to send to a contactless card; the length comes from the array, with null counting as
 * zero.
 */
package com.tortebex.easylink.model.picc;

public class PiccApduSend {
    private byte[] sendData;

    public PiccApduSend(byte[] sendData) { this.sendData = sendData; }

    public byte[] getSendData() { return sendData; }
    public int getSendLen() { return sendData == null ? 0 : sendData.length; }
}
