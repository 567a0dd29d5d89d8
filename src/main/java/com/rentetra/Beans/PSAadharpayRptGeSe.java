/*
 * Carries one report row as plain string fields, each read and written through a matching getter
 * and setter with no parsing or validation, so amounts, dates and balances stay as text exactly as
 * set.
 */
package com.rentetra.Beans;

public class PSAadharpayRptGeSe {

    /**
     * Every field starts as an empty string rather than null, so a getter called before its setter
     * returns "" and callers can call string methods on it; a setter given null still stores null.
     */
    private String 
            trno = "",
            trndate = "",
            rrn="",
            abbal="",
            accno="",
            custmob="",
            amount="",
            disc_p="",
            disc_r="",
            status="",
            banknm="",
    aadharno ="",
    ccno ="" ;

    public String getTrndate() {
        return trndate;
    }

    public void setTrndate(String trndate) {
        this.trndate = trndate;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getAadharno() {
        return aadharno;
    }

    public void setAadharno(String aadhar_no) {
        this.aadharno = aadhar_no;
    }

    public String getAbbal() {
        return abbal;
    }

    public void setAbbal(String abbal) {
        this.abbal = abbal;
    }

    public String getAccno() {
        return accno;
    }

    public void setAccno(String accno) {
        this.accno = accno;
    }

    public String getCustmob() {
        return custmob;
    }

    public void setCustmob(String custmob) {
        this.custmob = custmob;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDisc_p() {
        return disc_p;
    }

    public void setDisc_p(String disc_p) {
        this.disc_p = disc_p;
    }

    public String getDisc_r() {
        return disc_r;
    }

    public void setDisc_r(String disc_r) {
        this.disc_r = disc_r;
    }

    /**
     * The credit card accessors use a different name from their backing field ccno; both read and
     * write that same field.
     */
    public String getCreditcardno() {
        return ccno;
    }

    public void setCreditcardno(String cc_no) {
        this.ccno = cc_no;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stores the argument unchanged, with no normalisation of case or whitespace.
     */
    public void setStatus(String Status) {
        this.status = Status;
    }
    public String getTrno() {
        return trno;
    }

    public void setTrno(String trno) {
        this.trno = trno;
    }

    public String getBanknm() {
        return banknm;
    }

    public void setBanknm(String bankname) {
        this.banknm = bankname;
    }

}
