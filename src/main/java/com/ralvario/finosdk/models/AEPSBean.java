/*
 * Holds one AEPS transaction's values in a process-wide instance: the customer's Aadhaar number,
 * bank name and NBIN, the PID data and the amount, plus what the service sends back (balance,
 * reference, client response, status, date, transaction number, type). getInstance returns the
 * current instance, creating it if needed, while getFreshInstance replaces it with an empty one.
 */
package com.ralvario.finosdk.models;

/** AEPS request/result: customer Aadhaar, bank, PID block, and the service reply. */
public class AEPSBean {
    private static AEPSBean instance;

    /**
     * Returns the same object until getFreshInstance replaces it.
     */
    public static AEPSBean getInstance() {
        if (instance == null) instance = new AEPSBean();
        return instance;
    }

    /**
     * Callers holding the previous object keep it; only later getInstance calls see the new, empty
     * one.
     */
    public static AEPSBean getFreshInstance() {
        instance = new AEPSBean();
        return instance;
    }

    /**
     * Every field starts null, and the setters store values as given, with no checks or
     * formatting.
     */
    private String aepsUid, aepsBankName, aepsBankNBIN, pidData, aepsAmount, aepsAvailableBal, refrenceNo, clientRes, status, localDate, aepsTxnNo, transactionType;

    public String getAepsUid() { return aepsUid; }
    public void setAepsUid(String aepsUid) { this.aepsUid = aepsUid; }
    public String getAepsBankName() { return aepsBankName; }
    public void setAepsBankName(String aepsBankName) { this.aepsBankName = aepsBankName; }
    public String getAepsBankNBIN() { return aepsBankNBIN; }
    public void setAepsBankNBIN(String aepsBankNBIN) { this.aepsBankNBIN = aepsBankNBIN; }
    public String getPidData() { return pidData; }
    public void setPidData(String pidData) { this.pidData = pidData; }
    public String getAepsAmount() { return aepsAmount; }
    public void setAepsAmount(String aepsAmount) { this.aepsAmount = aepsAmount; }
    public String getAepsAvailableBal() { return aepsAvailableBal; }
    public void setAepsAvailableBal(String aepsAvailableBal) { this.aepsAvailableBal = aepsAvailableBal; }
    public String getRefrenceNo() { return refrenceNo; }
    public void setRefrenceNo(String refrenceNo) { this.refrenceNo = refrenceNo; }
    public String getClientRes() { return clientRes; }
    public void setClientRes(String clientRes) { this.clientRes = clientRes; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getLocalDate() { return localDate; }
    public void setLocalDate(String localDate) { this.localDate = localDate; }
    public String getAepsTxnNo() { return aepsTxnNo; }
    public void setAepsTxnNo(String aepsTxnNo) { this.aepsTxnNo = aepsTxnNo; }
    public String getTransactionType() { return transactionType; }
    public void setTransactionType(String transactionType) { this.transactionType = transactionType; }
}
