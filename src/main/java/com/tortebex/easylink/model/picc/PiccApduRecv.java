/*
 * Fixed 1024-byte receive buffer that is filled in place; only the first recvLen bytes count.
 */
package com.tortebex.easylink.model.picc;

public class PiccApduRecv {
    private final byte[] recvData = new byte[1024];
    private int recvLen;

    public byte[] getRecvData() { return recvData; }
    public int getRecvLen() { return recvLen; }
    public void setRecvLen(int recvLen) { this.recvLen = recvLen; }
}
