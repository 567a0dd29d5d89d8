/*
 * Process-wide merchant session: merchant, service, return URL, version, amount, client reference
 * and initiator, each starting as "". createInstance replaces the held object with an empty one.
 * Several getters are aliases of the same field, and the session id is not stored here but read
 * from PbsCommon on every call.
 */
package com.ralvario.finosdk.models;

import com.ralvario.finosdk.network.PbsCommon;

/** The merchant session returned by the client validation (ClientReq). */
public class SessionInfo {
    private static SessionInfo instance;
    private String merchantId = "", serviceId = "", returnUrl = "", version = "", amount = "", clientRefId = "", clientInitiatorId = "";

    public static SessionInfo getInstance() {
        if (instance == null) instance = new SessionInfo();
        return instance;
    }

    public static SessionInfo createInstance() {
        instance = new SessionInfo();
        return instance;
    }

    public String getMerchantId() { return merchantId; }
    public void setMerchantId(String merchantId) { this.merchantId = merchantId; }
    public String getServiceId() { return serviceId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public String getReturnUrl() { return returnUrl; }
    public void setReturnUrl(String returnUrl) { this.returnUrl = returnUrl; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getClientRefId() { return clientRefId; }
    public void setClientRefId(String clientRefId) { this.clientRefId = clientRefId; }
    public String getClientInitiatorId() { return clientInitiatorId; }
    public void setClientInitiatorId(String clientInitiatorId) { this.clientInitiatorId = clientInitiatorId; }
    /**
     * Always returns the current PbsCommon value, so it changes as soon as PbsCommon's does.
     */
    public String getSessionId() { return PbsCommon.getInstance().getSessionId(); }
    /**
     * Same field as getAmount.
     */
    public String getTotalAmount() { return amount; }
    /** SERVICEID is the product/service code (156/157 AEPS, 171/172 micro-ATM). */
    public String getProductCode() { return serviceId; }
    /**
     * Same value as getProductCode.
     */
    public String getServiceType() { return serviceId; }
    /**
     * The user id is the client initiator id; Utils.checkLogonUserIdAndHwNumber uses it in the
     * saved user/pin-pad pair.
     */
    public String getUserId() { return clientInitiatorId; }
}
