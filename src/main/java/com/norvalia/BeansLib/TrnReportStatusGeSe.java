/*
 * Carries one transaction report entry from the code that fills it to the code that shows it. Each
 * setter stores its argument as it is and each getter hands it back, with no parsing, checks or
 * defaults. Amounts and discounts stay strings, so any arithmetic or formatting happens elsewhere.
 * Fields that were never set read as null, and the icon reads as 0.
 */
package com.norvalia.BeansLib;

public class TrnReportStatusGeSe {

    private String opridimg;
    private String oprid;
    private String trnno;
    private String trndate;
    private String service;
    private String custmob;
    private String amount;
    /**
     * The only numeric field; it holds whatever status icon value the caller passes and is 0 until
     * set.
     */
    private int icon;
    private String discount_p;
    private String discount_R;
    private String custname;
    private String service_type;
    private String statustext;
    /**
     * Kept apart from opridimg: setOPRIDIMG and setImageOpr fill different fields, so a reader
     * must use the getter that matches the setter that was called.
     */
    private String imageOpr;
    private String serviceId;
    /**
     * Kept apart from statustext; setting one leaves the other unchanged.
     */
    private String statusMsg;

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public void setTrnNo(String trn_NO) {
        trnno = trn_NO;
    }

    public String getTrnNo() {
        return trnno;
    }

    public void setTrnDate(String trn_date) {
        trndate = trn_date;
    }

    public String getTrnDate() {
        return trndate;
    }

    public void setService(String service_name) {
       service = service_name;
    }

    public String getService() {
        return service;
    }

    public void setCustomerMob(String customer_mob) {
       custmob = customer_mob;
    }

    public String getCustomerMob() {
        return custmob;
    }

    public void setStatusText(String status_text) {
        statustext = status_text;
    }

    public String getStatusText() {
        return statustext;
    }

    public void setAmount(String amt) {
       amount = amt;
    }

    public String getAmount() {
        return amount;
    }

    public void setOPRID(String operatorID) {
        oprid = operatorID;
    }

    public String getOPRID() {
        return oprid;
    }

    public void setOPRIDIMG(String operatorIDImg) {
        opridimg = operatorIDImg;
    }

    public String getOPRIDIMG() {
        return opridimg;
    }

    public void setIcon(int status_icon) {
        icon = status_icon;
    }

    public int getIcon() {
        return icon;
    }

    public void setRTDiscountP(String report_discount_p) {
        discount_p = report_discount_p;
    }

    public String getRTDiscountP() {
        return discount_p;
    }

    public void setRTDiscountR(String report_discount_r) {
        discount_R = report_discount_r;
    }

    public String getRTDiscountR() {
        return discount_R;
    }


    public void setServiceType(String srvcname) {
       service_type = srvcname;
    }

    public String getServiceType() {
        return service_type;
    }


    /**
     * The parameter named opridimg hides the field of that name here, so only imageOpr changes and
     * the opridimg field keeps its value.
     */
    public void setImageOpr(String opridimg) {
       imageOpr = opridimg;
    }

    public String getImageOpr() {
        return imageOpr;
    }

    public void setServiceId(String srevid) {
        serviceId = srevid;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setStatusMsg(String statusmessage){
        statusMsg = statusmessage;
    }

    public String getStatusMsg(){
        return statusMsg;
    }

}
