/*
 * Carries one money-transfer report row: transaction id, date, customer and recipient details,
 * bank account, fee, channel, status, remarks, amount and bank reference. It also holds a second
 * set of B-prefixed values (BAMT, BTID, BUTR, BFEE) and the counter BNO. Every String field starts
 * as an empty string, so a getter called before its setter returns "" rather than null, while
 * RecipientNo and BNO start at zero. Values are stored exactly as given, with no parsing or
 * validation.
 */
package com.solritra.bamoneytransfer.Beans;

public class BAMTReportGeSe {
    private String TransactionID = "" ;

    /**
     * RecipientNo is the only long field here and reads 0 until it is set.
     */
    private long RecipientNo ;

    private String TransactionDate = "" ;

    private String CustomerName = "";

    private String CustomerMobileNo = "";

    private String RecipientName = "";

    private String RecipientMobileNo = "";

    private String BankName = "";

    private String AccountNo = "";

    /**
     * TransactionFee and Amount are plain Strings, so any arithmetic needs the caller to parse
     * them; an unset value is "", which does not parse as a number.
     */
    private String TransactionFee = "";

    private String Channel = "";

    private String Status = "";

    private String Remarks = "";

    private String Amount = "";

    private String BankRefNo = "";

    /**
     * The B-prefixed fields are independent of TransactionID, Amount, BankRefNo and
     * TransactionFee; setting one never changes the other.
     */
    private String BAMT = "";

    private String BTID = "";

    private String BUTR = "";

    private String BFEE = "";

    /**
     * BNO has package-private access, unlike the private fields, so classes in this package can
     * read or write it without the accessors; it starts at 0.
     */
    int BNO = 0;

    public int getBNO() {
        return BNO;
    }

    public void setBNO(int BNO) {
        this.BNO = BNO;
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

    /**
     * A setter given null replaces the empty-string default, after which the getter returns null.
     */
    public void setTransactionID(String p_id){
        this.TransactionID = p_id;
    }
    public String getTransactionID(){
        return this.TransactionID;
    }

    public void setTransactionDate(String date){
        this.TransactionDate = date;
    }
    public String getTransactionDate(){
        return this.TransactionDate;
    }

    public void setCustomerName(String name){
        this.CustomerName = name;
    }
    public String getCustomerName(){
        return this.CustomerName;
    }

    public void setCustomerMobileNo(String no){
        this.CustomerMobileNo = no;
    }
    public String getCustomerMobileNo(){
        return this.CustomerMobileNo;
    }

    public void setRecipientName(String name){
        this.RecipientName = name;
    }
    public String getRecipientName(){
        return this.RecipientName;
    }

    public void setRecipientMobileNo(String no){
        this.RecipientMobileNo = no;
    }
    public String getRecipientMobileNo(){
        return this.RecipientMobileNo;
    }

    public void setRecipientNo(long no){
        this.RecipientNo = no;
    }
    public long getRecipientNo(){
        return this.RecipientNo;
    }

    public void setBankName(String name){
        this.BankName = name;
    }
    public String getBankName(){
        return this.BankName;
    }

    public void setAccountNo(String no){
        this.AccountNo = no;
    }
    public String getAccountNo(){
        return this.AccountNo;
    }

    public void setTransactionFee(String amt){
        this.TransactionFee = amt;
    }
    public String getTransactionFee(){
        return this.TransactionFee;
    }

    public void setChannel(String channel){
        this.Channel = channel;
    }
    public String getChannel(){
        return this.Channel;
    }

    public void setStatus(String status){
        this.Status = status;
    }
    public String getStatus(){
        return this.Status;
    }

    public void setRemarks(String rem){
        this.Remarks = rem;
    }
    public String getRemarks(){
        return this.Remarks;
    }

    public void setAmount(String amt){
        this.Amount = amt;
    }
    public String getAmount(){
        return this.Amount;
    }

    public void setBankRefNo(String ref){
        this.BankRefNo = ref;
    }
    public String getBankRefNo(){
        return this.BankRefNo;
    }

}
