/*
 * Plain mutable bean for one mini statement line, holding its date, transaction type, amount and
 * narration as strings. Each field has a getter and a setter and stays null until set.
 */
package com.rentetra.Beans;

public class MINIStatemntGese {
    private String date, txntyp, amount, narration;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTxntyp() {
        return txntyp;
    }

    public void setTxntyp(String txntyp) {
        this.txntyp = txntyp;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }
}
