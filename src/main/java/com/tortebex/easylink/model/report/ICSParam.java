package com.tortebex.easylink.model.report;

/** Terminal capability parameters the pad reports (JSON "iCSParam"). */
public class ICSParam {
    /**
     * If parsed with Gson, the field names must match the JSON keys.
     */
    public String terminalType, terminalCapability, additionalCapability, countryCode, currencyCode;
}
