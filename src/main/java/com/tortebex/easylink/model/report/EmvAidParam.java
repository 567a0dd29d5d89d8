package com.tortebex.easylink.model.report;

/** The application (AID) parameters the pad reports (JSON "emvAidParam"). */
public class EmvAidParam {
    /**
     * If parsed with Gson, the field names must match the JSON keys.
     */
    public String aid, appLabel, floorLimit, tacDefault, tacDenial, tacOnline;
}
