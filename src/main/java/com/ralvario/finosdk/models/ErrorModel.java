package com.ralvario.finosdk.models;

/** Pin-pad key material returned by logon / HSM key download (TMK flag, TLK, TPK, TDK, KCV). */
public class ErrorModel {
    /**
     * tdk starts null, while the other keys start as "".
     */
    private String newTmkFlag = "", tlk = "", tpk = "", tdk, kcv = "";

    public String getNewTmkFlag() { return newTmkFlag; }
    public void setNewTmkFlag(String newTmkFlag) { this.newTmkFlag = newTmkFlag; }
    public String getTlk() { return tlk; }
    public void setTlk(String tlk) { this.tlk = tlk; }
    public String getTpk() { return tpk; }
    public void setTpk(String tpk) { this.tpk = tpk; }
    public String getTdk() { return tdk; }
    public void setTdk(String tdk) { this.tdk = tdk; }
    public String getKcv() { return kcv; }
    public void setKcv(String kcv) { this.kcv = kcv; }
}
