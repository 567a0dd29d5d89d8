/*
 * Holds one bank or recipient record: bank id (as text and as a Long), code, name, account name
 * and type, IFSC code, recipient id, status, master IFSC, an IFSC status number, a channels number
 * and a verification flag. Setters store values as given and getters return them.
 */
package com.norvalia.BeansLib;

import java.util.ArrayList;

public class EKOBankGeSe {
    private String bankid, bankcode, bankname, accountname, accountype, ifsccode, recid, status, masterIFSC;
    private int channels, ifsc_status;
    private boolean isverifyneed;
    /**
     * Boxed Long, so it stays null until setLBankId is called.
     */
    Long lbankid;
    static ArrayList<EKOBankGeSe> rgdsArray;

    // bankid
    public void setBankId(String bnkid) { this.bankid = bnkid; }
    public String getBankId() {
        return bankid;
    }
    // bankcode
    public void setBankcode(String bnkcode) {
        this.bankcode = bnkcode;
    }
    public String getBankcode() {
        return bankcode;
    }
    // bankname
    public void setBankName(String bnkname) {
        this.bankname = bnkname;
    }
    public String getBankName() {
        return bankname;
    }
    // ifsc status
    public void setIFSCStatus(int statuss) {
        this.ifsc_status = statuss;
    }
    public int getIFSCStatus() {
        return ifsc_status;
    }
    // bank channels
    public void setChannels(int channel) {
        this.channels = channel;
    }
    public int getChannels() {
        return channels;
    }
    // verification status
    public void setVerification(boolean isverify) {
        this.isverifyneed = isverify;
    }
    public boolean isVerifyNeed() {
        return isverifyneed;
    }
    // bank master ifsc
    public void setMasterIFSC(String ifsc) {
        this.masterIFSC = ifsc;
    }
    public String getMasterIFSC() {
        return masterIFSC;
    }
    /**
     * Displays only the bank name, so two banks sharing a name look the same in a list.
     */
    @Override
    public String toString() {
        return bankname;
    }

    // bank id as Long
    public void setLBankId(Long bnkid) {
        this.lbankid = bnkid;
    }
    /**
     * Returns a primitive long, so calling this before setLBankId, or after setting null, throws
     * NullPointerException when unboxing.
     */
    public long getLBankId() {
        return lbankid;
    }

    // account name
    public void setAccountname(String name) {
        this.accountname = name;
    }
    public String getAccountname() {
        return accountname;
    }
    // ifsc code
    public void setIfsccode(String ifsc) {
        this.ifsccode = ifsc;
    }
    public String getIfsccode() {
        return ifsccode;
    }
    // rec id
    public void setRecid(String recipt) {
        this.recid = recipt;
    }
    public String getRecid() {
        return recid;
    }

    // status
    public void setStatus(String st) {
        this.status = st;
    }
    public String getStatus() {
        return status;
    }
    // set account type
    public void setActype(String ac) {
        this.accountype = ac;
    }
    public String getActype() {
        return accountype;
    }

}
