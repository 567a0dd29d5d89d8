/*
 * Holds one bank entry with an id, a name, an IFSC value and an account-verification flag, all set
 * and read through plain accessors. toString returns only the bank name, so anywhere the object is
 * rendered as text shows just that name.
 */
package com.solritra.bamoneytransfer.Beans;

public class BABankGeSe {


    private int bankid;
    private String bankname ;
    private String ifsc_status ;
    private int acc_verify;

    public void setBankId(int bankid) {
        this.bankid = bankid;
    }
    public int getBankId() {
        return this.bankid;
    }

    public void setBankName(String bankname) {
        this.bankname = bankname;
    }
    public String getBankName() { return this.bankname ; }

    public void setIFSCCode(String ifsc_status) {
        this.ifsc_status = ifsc_status;
    }
    public String getIFSCCode() { return this.ifsc_status ; }

    public void setAccountVerification(int acc_verify) { this.acc_verify = acc_verify; }
    public int getAccountVerification() { return this.acc_verify ; }

    public String toString() {
        return bankname;
    }
}
