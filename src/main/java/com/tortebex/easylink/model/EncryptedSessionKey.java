/*
 * Plain holder for three byte arrays, sessionKey, kcv and ksn; the setters keep the given
 * references without copying.
 */
package com.tortebex.easylink.model;

public class EncryptedSessionKey {
    private byte[] sessionKey, kcv, ksn;

    public byte[] getSessionKey() { return sessionKey; }
    public void setSessionKey(byte[] v) { sessionKey = v; }
    public byte[] getKcv() { return kcv; }
    public void setKcv(byte[] v) { kcv = v; }
    public byte[] getKsn() { return ksn; }
    public void setKsn(byte[] v) { ksn = v; }
}
