/*
 * Process-wide record of one micro-ATM transaction: status, amount, date and time, reference, type
 * and client response, along with the PIN data, track 2 data and card number from the pin pad.
 * getInstance reuses the current object and getFreshInstance swaps in an empty one, so values
 * carry over between transactions unless a fresh instance is taken.
 */
package com.ralvario.finosdk.models;

/** Micro-ATM transaction outcome (status check, and the card data read by the pin pad). */
public class MicroAtmBean {
    private static MicroAtmBean instance;

    public static MicroAtmBean getInstance() {
        if (instance == null) instance = new MicroAtmBean();
        return instance;
    }

    /**
     * Earlier references keep the old values; only later getInstance calls see the empty object.
     */
    public static MicroAtmBean getFreshInstance() {
        instance = new MicroAtmBean();
        return instance;
    }

    /**
     * All fields start null, and the setters store values unchanged.
     */
    private String status, amount, txnDateTime, transactionRefID, transactionType, clientRes, pinData, track2Data, cardNumber;

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getTxnDateTime() { return txnDateTime; }
    public void setTxnDateTime(String txnDateTime) { this.txnDateTime = txnDateTime; }
    public String getTransactionRefID() { return transactionRefID; }
    public void setTransactionRefID(String transactionRefID) { this.transactionRefID = transactionRefID; }
    public String getTransactionType() { return transactionType; }
    public void setTransactionType(String transactionType) { this.transactionType = transactionType; }
    public String getClientRes() { return clientRes; }
    public void setClientRes(String clientRes) { this.clientRes = clientRes; }
    public String getPinData() { return pinData; }
    public void setPinData(String pinData) { this.pinData = pinData; }
    public String getTrack2Data() { return track2Data; }
    public void setTrack2Data(String track2Data) { this.track2Data = track2Data; }
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
}
