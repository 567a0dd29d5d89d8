/*
 * Plain data object, not a singleton, for one card transaction. It holds what is sent to the EMV
 * services (PIN block, track 2, card, chip data, flags, amount, terminal) and what comes back
 * (auth codes, RRN, balance, status, dates). Several values arrive under two or three field names,
 * and some getters fall back from one to the next, while each setter writes a single field.
 * Everything starts null.
 */
package com.ralvario.finosdk.models;

/** Card transaction data sent to the EMV services and their reply. */
public class TransactionData {
    /**
     * cardNum and cardNumber are separate fields, as are chipDataEmv and chipData, with no
     * fallback between them.
     */
    private String pinData, track2Data, cardNum, cardNumber, cardSequenceNumber, chipDataEmv, chipData, isEmv, fallbackFlag, retryFlag, authCode, authResponseCode, amount, terminalId, rrn, txnNo, availableBalance, transactionDate, status, accountNumber, clientResponse, clientRes, balanceEnquiryStatus, transactionDateTime, accountNo, rupayFailed, returnCode, txnStatus, txnAmount, txnDateTime;

    public String getPinData() { return pinData; }
    public void setPinData(String pinData) { this.pinData = pinData; }
    public String getTrack2Data() { return track2Data; }
    public void setTrack2Data(String track2Data) { this.track2Data = track2Data; }
    public String getCardNum() { return cardNum; }
    public void setCardNum(String cardNum) { this.cardNum = cardNum; }
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getCardSequenceNumber() { return cardSequenceNumber; }
    public void setCardSequenceNumber(String cardSequenceNumber) { this.cardSequenceNumber = cardSequenceNumber; }
    public String getChipDataEmv() { return chipDataEmv; }
    public void setChipDataEmv(String chipDataEmv) { this.chipDataEmv = chipDataEmv; }
    public String getChipData() { return chipData; }
    public void setChipData(String chipData) { this.chipData = chipData; }
    public String getIsEmv() { return isEmv; }
    public void setIsEmv(String isEmv) { this.isEmv = isEmv; }
    public String getFallbackFlag() { return fallbackFlag; }
    public void setFallbackFlag(String fallbackFlag) { this.fallbackFlag = fallbackFlag; }
    public String getRetryFlag() { return retryFlag; }
    public void setRetryFlag(String retryFlag) { this.retryFlag = retryFlag; }
    public String getAuthCode() { return authCode; }
    public void setAuthCode(String authCode) { this.authCode = authCode; }
    public String getAuthResponseCode() { return authResponseCode; }
    public void setAuthResponseCode(String authResponseCode) { this.authResponseCode = authResponseCode; }
    /**
     * txnAmount wins when non-empty: with txnAmount "" and amount "100" this returns "100", but
     * with txnAmount "250" it returns "250" whatever setAmount stored.
     */
    public String getAmount() { return txnAmount != null && !txnAmount.isEmpty() ? txnAmount : amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getTerminalId() { return terminalId; }
    public void setTerminalId(String terminalId) { this.terminalId = terminalId; }
    /**
     * Raw RRN; getTxnNo returns it when txnNo is null.
     */
    public String getRrn() { return rrn; }
    public void setRrn(String rrn) { this.rrn = rrn; }
    /**
     * Falls back to rrn only when txnNo is null; an empty txnNo is returned as is.
     */
    public String getTxnNo() { return txnNo != null ? txnNo : rrn; }
    public void setTxnNo(String txnNo) { this.txnNo = txnNo; }
    public String getAvailableBalance() { return availableBalance; }
    public void setAvailableBalance(String availableBalance) { this.availableBalance = availableBalance; }
    /**
     * Returns the first non-null of transactionDate, transactionDateTime and txnDateTime, in that
     * order; if all are null it gives null.
     */
    public String getTransactionDate() { return transactionDate != null ? transactionDate : transactionDateTime != null ? transactionDateTime : txnDateTime; }
    /**
     * Setting transactionDate to a non-null value hides the other two date fields from
     * getTransactionDate.
     */
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    /**
     * Returns accountNumber, or accountNo when accountNumber is null.
     */
    public String getAccountNumber() { return accountNumber != null ? accountNumber : accountNo; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    /**
     * Returns clientResponse, or clientRes when clientResponse is null.
     */
    public String getClientResponse() { return clientResponse != null ? clientResponse : clientRes; }
    public void setClientResponse(String clientResponse) { this.clientResponse = clientResponse; }
    /**
     * Raw field; getClientResponse uses it only as a fallback.
     */
    public String getClientRes() { return clientRes; }
    public void setClientRes(String clientRes) { this.clientRes = clientRes; }
    public String getBalanceEnquiryStatus() { return balanceEnquiryStatus; }
    public void setBalanceEnquiryStatus(String balanceEnquiryStatus) { this.balanceEnquiryStatus = balanceEnquiryStatus; }
    /**
     * Returns the raw field, without the fallbacks of getTransactionDate.
     */
    public String getTransactionDateTime() { return transactionDateTime; }
    public void setTransactionDateTime(String transactionDateTime) { this.transactionDateTime = transactionDateTime; }
    /**
     * Raw field, read by the fallback in getAccountNumber.
     */
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
    public String getRupayFailed() { return rupayFailed; }
    public void setRupayFailed(String rupayFailed) { this.rupayFailed = rupayFailed; }
    public String getReturnCode() { return returnCode; }
    public void setReturnCode(String returnCode) { this.returnCode = returnCode; }
    public String getTxnStatus() { return txnStatus; }
    public void setTxnStatus(String txnStatus) { this.txnStatus = txnStatus; }
    /**
     * Raw field; getAmount is the getter that prefers it over amount.
     */
    public String getTxnAmount() { return txnAmount; }
    public void setTxnAmount(String txnAmount) { this.txnAmount = txnAmount; }
    /**
     * Raw field, the last fallback of getTransactionDate.
     */
    public String getTxnDateTime() { return txnDateTime; }
    public void setTxnDateTime(String txnDateTime) { this.txnDateTime = txnDateTime; }
}
