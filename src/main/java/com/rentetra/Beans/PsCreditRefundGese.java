/*
 * Mutable bean holding one credit refund record as strings. The fields are: transaction number and
 * date, RRN, remarks, four user-defined values, amount, two discount values, status text, charge
 * and a transaction reference id. Every field starts null and is filled through its setter. No
 * value is parsed or checked, so amounts and dates keep whatever format the source supplied.
 */
package com.rentetra.Beans;

public class PsCreditRefundGese {
    /**
     * Amounts, discounts and charge are stored as text, so a caller must parse them before doing
     * any arithmetic.
     */
    private String trno, trndate, rrn, remarks, udf1, udf2, udf3, udf4, amount, discount_p, discount_r, statustext, charge, trnref_id;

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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * udf1 to udf4 are free-form slots; this class gives them no fixed meaning.
     */
    public String getUdf1() {
        return udf1;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public String getUdf2() {
        return udf2;
    }

    public void setUdf2(String udf2) {
        this.udf2 = udf2;
    }

    public String getUdf3() {
        return udf3;
    }

    public void setUdf3(String udf3) {
        this.udf3 = udf3;
    }

    public String getUdf4() {
        return udf4;
    }

    public void setUdf4(String udf4) {
        this.udf4 = udf4;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscount_p() {
        return discount_p;
    }

    public void setDiscount_p(String discount_p) {
        this.discount_p = discount_p;
    }

    public String getDiscount_r() {
        return discount_r;
    }

    public void setDiscount_r(String discount_r) {
        this.discount_r = discount_r;
    }

    public String getStatustext() {
        return statustext;
    }

    public void setStatustext(String statustext) {
        this.statustext = statustext;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    /**
     * trnref_id is a separate reference from trno and rrn; each setter fills only its own field.
     */
    public String getTrnref_id() {
        return trnref_id;
    }

    public void setTrnref_id(String trnref_id) {
        this.trnref_id = trnref_id;
    }
}
