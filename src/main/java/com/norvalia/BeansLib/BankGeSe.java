/*
 * Holds one bank's details for a list or picker: id, code, name, account name and type, branch,
 * master IFSC, an IFSC status number, a channels number and a verification flag. Plain setters and
 * getters store and return each value unchanged.
 */
package com.norvalia.BeansLib;

public class BankGeSe {
    private String bankid, bankcode, bankname, actype, acname,  branchame, masterIFSC;
    /**
     * Both ints read 0 and the flag reads false until set.
     */
    private int channels, ifsc_status;
    private boolean isverifyneed;

    public void setBankId(String bankID) {
        this.bankid = bankID;
    }

    public String getBankId() {
        return bankid;
    }

    public void setBankcode(String bankCode) {
        this.bankcode = bankCode;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankName(String bankName) {
        this.bankname = bankName;
    }

    public String getBankName() {
        return bankname;
    }

    public void setACName(String name) {
        this.acname = name;
    }

    public String getACName() {
        return acname;
    }

    public void setBranchName(String branch) {
        this.branchame = branch;
    }

    public String getBranchName() {
        return branchame;
    }

    public void setACType(String type) {
        this.actype = type;
    }

    public String getACType() {
        return actype;
    }

    public void setIFSCStatus(int statuss) {
        this.ifsc_status = statuss;
    }

    public int getIFSCStatus() {
        return ifsc_status;
    }

    public void setChannels(int channel) {
        this.channels = channel;
    }

    public int getChannels() {
        return channels;
    }

    public void setVerification(boolean isverifyneedd) {
        this.isverifyneed = isverifyneedd;
    }

    public boolean isVerifyNeed() {
        return isverifyneed;
    }

    public void setMasterIFSC(String ifsc) {
        this.masterIFSC = ifsc;
    }

    public String getMasterIFSC() {
        return masterIFSC;
    }

    /**
     * Displays the name and code joined by " - ", so name "Alpha", code "AB1" gives "Alpha - AB1";
     * an unset field prints as "null".
     */
    @Override
    public String toString() {
        return bankname + " - " + bankcode;
    }
}
