package com.ralvario.finosdk.network;

import org.json.JSONObject;

/** Request body built by PbsCommon.buildRequest, with its validity and error text. */
public class RequestEnvelope {
    /**
     * Each field is set on its own. Nothing here keeps valid, isValid and success in agreement.
     */
    public boolean valid;
    public boolean isValid;
    public boolean success;
    public String error;
    public String errorMessage;
    public String errorText;
    public JSONObject body;
    public JSONObject payload;
    public JSONObject requestBody;
}
