/*
 * Carries one transaction report row as text: date, remarks, reference id, RRN, four user-defined
 * fields, transaction number, status text, amount, charge and two discount values. Each getter
 * returns what its setter stored, or null if it was never set.
 */
package com.norvalia.BeansLib;

public class CCRreportGese {

    /**
     * Amounts, charge and discounts are kept as strings, so any arithmetic needs parsing first;
     * fields are package-private, so classes in this package can reach them directly.
     */
    String trndate, rem, trnrefid, rrn, udf1, udf2, udf3, udf4, trnno, statustext , amt ,charge, dp, dr;

    public String getTrnDate() {
        return trndate;
    }

    public void setTrnDate(String date) {
        this.trndate = date;
    }

    public String getRemarks() {
        return rem;
    }

    public void setRemarks(String remark) {
        this.rem = remark;
    }

    public String getTrnRefID() {
        return trnrefid;
    }

    public void setTrnRefID(String trnRefID) {
        this.trnrefid = trnRefID;
    }

    public String getRRN() {
        return rrn;
    }

    public void setRRN(String rRRN) {
        this.rrn = rRRN;
    }

    public String getUDF1() {
        return udf1;
    }

    public void setUDF1(String uDF1) {
        this.udf1 = uDF1;
    }

    public String getUDF2() {
        return udf2;
    }

    public String getAmount() {
        return amt;
    }

    public void setAmount(String Amount) {
        this.amt = Amount;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setUDF2(String uDF2) {
        this.udf2 = uDF2;
    }

    public String getUDF3() {
        return udf3;
    }

    public void setUDF3(String uDF3) {
        this.udf3 = uDF3;
    }

    public String getUDF4() {
        return udf4;
    }

    public void setUDF4(String uDF4) {
        this.udf4 = uDF4;
    }

    public String getTrnNo() {
        return trnno;
    }

    public void setTrnNo(String trnNo) {
        this.trnno = trnNo;
    }

    public String getStatusText() {
        return statustext;
    }

    public void setStatusText(String status) {
        this.statustext = status;
    }

    /**
     * Discount_P and Discount_R are backed by the short fields dp and dr.
     */
    public String getDiscount_P() {
        return dp;
    }

    public void setDiscount_P(String discount_p) {
        this.dp = discount_p;
    }

    public String getDiscount_R() {
        return dr;
    }

    public void setDiscount_R(String discount_r) {
        this.dr = discount_r;
    }

}
