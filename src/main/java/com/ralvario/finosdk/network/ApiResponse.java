package com.ralvario.finosdk.network;

import org.json.JSONObject;

/** Parsed service reply (PbsCommon) and the controllers' result holder. */
public class ApiResponse {
    /**
     * Plain mutable holder. Unset fields keep Java defaults: false, 0 or null.
     */
    public boolean success;
    public int code;
    public String message;
    public JSONObject data;
    public JSONObject responseJson;
    public JSONObject json;
    public String status;
    public String result;
}
