/*
 * Holds one bank account record (bank id and name, recipient ID, account number and name, IFSC) as
 * a mutable bean filled through setters and read back through getters.
 */
package com.rentetra.Beans;

public class STACCGESE {
    private String bankname;
    /**
     * bankid is a primitive int, so it reads 0 until setBankId is called, while every String field
     * reads null until set.
     */
    private int bankid;
    private String recipientID;
    private String accountno;
    private String masterIFSC;
    private String accountname;


    /**
     * The accessor names are BankId and BankName while the fields are lowercase; both refer to the
     * same values.
     */
    public void setBankId(int bankid) {
        this.bankid = bankid;
    }

    public int getBankId() {
        return bankid;
    }

    public void setBankName(String bankname) {
        this.bankname = bankname;
    }

    public String getBankName() {
        return bankname;
    }
    public void setRecipientID(String recipientID) {
        this.recipientID = recipientID;
    }

    public String getRecipientID() {
        return recipientID;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public String getAccountname() {
        return accountname;
    }

    public void setAccountno(String accountno) {
        this.accountno = accountno;
    }

    public String getAccountno() {
        return accountno;
    }

    public void setMasterIFSC(String masterIFSC) {
        this.masterIFSC = masterIFSC;
    }

    public String getMasterIFSC() {
        return masterIFSC;
    }
}
