/*
 * Holds one money-transfer transaction as display strings for a transaction card, plus a long
 * record number and an int batch number. Every field is set once in the constructor. Only BNO,
 * BAMT, BTID, BUTR and BFEE have setters, so the other values stay fixed after construction.
 * Amounts, fees and dates are kept as strings and shown exactly as given.
 */
package com.solritra.bamoneytransfer.BAMTCardsClass;

public class BACardItem {



    /**
     * The empty-string initial values never survive construction, because the constructor
     * overwrites every field with its argument, including null if null is passed.
     */
    private String TransactionID = "";
    private String TransactionDate = "";
    private String CustomerName = "";
    private String RecipientName = "";
    private String CustomerMobileNo = "";
    private String BankName = "";
    private String AccountNo = "";
    private String TransactionFee = "";
    private String Channel = "";
    /**
     * Must not be null when the card is bound, since BACardPagerAdapter.bind calls
     * equalsIgnoreCase on it to pick the status colour.
     */
    private String Status="";
    private String Remarks="";
    private String Amount="";
    private String BankRefNo="";
    private String RecipientMobileNo="";
    /**
     * Package-private, unlike the other fields, so classes in this package can read it directly;
     * it is filled from the constructor's batchNo.
     */
    int BNO=0;
    private String BAMT="";
    private String BTID="";
    private String BUTR="";
    private String BFEE="";

    /**
     * Read through getRecipientNo, which BACardPagerAdapter passes along with the transaction ID
     * when the resend-OTP link is tapped.
     */
    private long recNo;

    /**
     * Argument order differs from field order: customerMobile and recipientMobile come after
     * bankRefNo, and rec_no comes before BAMT. Positional calls must follow this exact signature,
     * since several neighbouring arguments are all Strings and a swap would compile silently.
     */
    public BACardItem(String transactionID, String transactionDate, String customerName, String recipientName,
                      String bankName,
                      String accountNo, String transactionFee, String channel, String status, String remarks,
                      String amount, String bankRefNo, String customerMobile, String recipientMobile, long rec_no, String BAMT, String BTID, int batchNo, String BUTR, String BFEE) {

        TransactionID = transactionID;
        TransactionDate = transactionDate;
        CustomerName = customerName;
        RecipientName = recipientName;

        BankName = bankName;
        AccountNo = accountNo;

        TransactionFee = transactionFee;
        Channel = channel;
        Status = status;
        Remarks = remarks;
        Amount=amount;
        BankRefNo=bankRefNo;
        recNo=rec_no;
        RecipientMobileNo=recipientMobile;
        CustomerMobileNo=customerMobile;
        this.BAMT=BAMT;
        this.BTID=BTID;
        this.BNO=batchNo;
        this.BUTR=BUTR;
        this.BFEE=BFEE;

    }


    public int getBNO() {
        return BNO;
    }

    public void setBNO(int batchNo) {
        this.BNO = batchNo;
    }
    public String getBAMT() {
        return BAMT;
    }
    public void setBAMT(String BAMT) {
        this.BAMT = BAMT;
    }
    public String getBTID() {
        return BTID;
    }
    public void setBTID(String BTID) {
        this.BTID = BTID;
    }
    public String getBUTR() {
        return BUTR;
    }
    public void setBUTR(String BUTR) {
        this.BUTR = BUTR;
    }
    public String getBFEE() {
        return BFEE;
    }
    public void setBFEE(String BFEE) {
        this.BFEE = BFEE;
    }
    public String getTransactionID() {
        return TransactionID;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getRecipientName() {
        return RecipientName;
    }
    public String getAccountNo() {
        return AccountNo;
    }
    public String getBankName() {
        return BankName;
    }


    public String getTransactionFee() {
        return TransactionFee;
    }
    public String getChannel() {
        return Channel;
    }

    public String getStatus() {
        return Status;
    }

    public String getRemarks() {
        return Remarks;
    }

    /**
     * Returns recNo, the value passed as rec_no, despite the getter's name.
     */
    public long getRecipientNo() {
        return recNo;
    }

    public String getAmount() {
        return Amount;
    }

    public String getBankRefNo() {
        return BankRefNo;
    }

    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public String getRecipientMobileNo() {
        return RecipientMobileNo;
    }
}
