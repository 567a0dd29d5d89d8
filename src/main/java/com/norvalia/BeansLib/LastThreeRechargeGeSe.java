/*
 * Holds one entry in a short recharge list: service name, type and id, customer number, operator
 * id, amount, status, two discount values, an operator image string and an icon id.
 */
package com.norvalia.BeansLib;

public class LastThreeRechargeGeSe {
    /**
     * trnno and trndate are declared, but no accessor here sets or reads them, so they stay null.
     */
    private String trnno, trndate, custNo, operatorId, amount, service, status, discount_R, discount_p,imageOpr,service_type, serviceId;
    private int icon;

    public void setServiceName(String service_name) {
        this.service = service_name;
    }

    public String getServiceName() {
        return service;
    }

    public void setCustomerno(String customer) {
        this.custNo = customer;
    }

    public String getCustomerno() {
        return custNo;
    }

    public void setAmount(String amt) {
        this.amount = amt;
    }

    public String getAmount() {
        return amount;
    }

    public void setStatus(String stte) {
        this.status = stte;
    }

    public String getStatus() {
        return status;
    }

    public void setOperatorId(String operator_id) {
        this.operatorId = operator_id;
    }

    public String getOperatorId() {
        return operatorId;
    }

    /**
     * RTDiscountP maps to discount_p and RTDiscountR to discount_R; both are text.
     */
    public void setRTDiscountP(String dcp) {
        this.discount_p = dcp;
    }

    public String getRTDiscountP() {
        return discount_p;
    }

    public void setRTDiscountR(String dcr) {
        this.discount_R = dcr;
    }

    public String getRTDiscountR() {
        return discount_R;
    }

    /**
     * The icon is an int and reads 0 until set.
     */
    public void setIcon(int iconlink) {
        this.icon = iconlink;
    }

    public int getIcon() {
        return icon;
    }
    public void setServiceType(String service) {
        this.service_type = service;
    }

    public String getServiceType() {
        return service_type;
    }
    public void setImageOpr(String imageOpr) {
        this.imageOpr = imageOpr;
    }

    public String getImageOpr() {
        return imageOpr;
    }
    public void setServiceId(String service) {
        this.serviceId   = service;
    }

    public String getServiceId() {
        return serviceId;
    }

}
