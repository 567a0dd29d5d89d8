/*
 * Holds one report entry as plain strings with getters and setters; nothing is parsed or
 * validated, so amounts, dates and percentages stay in whatever text form the setter received.
 * QuickdhanRptAdapter reads these fields to fill a report row.
 */
package com.rentetra;

public class QuickdhanRptGeSe {
    /**
     * These thirteen fields start as empty strings, so their getters return "" rather than null
     * until they are set.
     */
    private String trno = "";
    private String trndate = "";
    private String rrn = "";
    private String abbal = "";
    private String accno = "";
    private String custmob = "";
    private String amount = "";
    private String disc_p = "";
    private String disc_r = "";
    private String status = "";
    private String banknm = "";
    private String aadharno = "";
    private String ccno = "";

    /**
     * UDF1 to UDF4 start as null; the adapter shows UDF2 to UDF4 in the name, address and pincode
     * views.
     */
    String UDF1;
    String UDF2;
    String UDF3;
    String UDF4;

    /**
     * charge, mode and ref also start as null; they are package-visible as well as reachable
     * through their accessors.
     */
    String charge;

    String mode;
    String ref;

    /**
     * No-argument constructor; every value is filled in through the setters.
     */
    public QuickdhanRptGeSe()
    {

    }

    public String getTrno() {
        return trno;
    }

    public void setTrno(String trno) {
        this.trno = trno;
    }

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBanknm() {
        return banknm;
    }

    public void setBanknm(String banknm) {
        this.banknm = banknm;
    }

    public String getAadharno() {
        return aadharno;
    }

    public void setAadharno(String aadharno) {
        this.aadharno = aadharno;
    }

    public String getCcno() {
        return ccno;
    }

    public void setCcno(String ccno) {
        this.ccno = ccno;
    }

    public String getUDF1()
    {
        return UDF1;
    }

    public void setUDF1(String UDF1)
    {
        this.UDF1 = UDF1;
    }

    public String getUDF2()
    {
        return UDF2;
    }

    public void setUDF2(String UDF2)
    {
        this.UDF2 = UDF2;
    }

    public String getUDF3()
    {
        return UDF3;
    }

    public void setUDF3(String UDF3)
    {
        this.UDF3 = UDF3;
    }

    public String getUDF4()
    {
        return UDF4;
    }

    public void setUDF4(String UDF4)
    {
        this.UDF4 = UDF4;
    }

    public String getCharge()
    {
        return charge;
    }

    public void setCharge(String charge)
    {
        this.charge = charge;
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public String getRef()
    {
        return ref;
    }

    public void setRef(String ref)
    {
        this.ref = ref;
    }
}
