/*
 * Process-wide store of the last display message, response code, client reference and client
 * response, each starting as "". There is no reset, so values stay until overwritten.
 */
package com.ralvario.finosdk.models;

/** The last service outcome, handed back to the host app when the SDK finishes. */
public class ResponseCache {
    private static ResponseCache instance;
    /**
     * The setters accept null, so these "" defaults hold only until a null is set.
     */
    private String displayMessage = "", responseCode = "", clientRefId = "", clientResponse = "";

    public static ResponseCache getInstance() {
        if (instance == null) instance = new ResponseCache();
        return instance;
    }

    public String getDisplayMessage() { return displayMessage; }
    public void setDisplayMessage(String displayMessage) { this.displayMessage = displayMessage; }
    public String getResponseCode() { return responseCode; }
    public void setResponseCode(String responseCode) { this.responseCode = responseCode; }
    public String getClientRefId() { return clientRefId; }
    public void setClientRefId(String clientRefId) { this.clientRefId = clientRefId; }
    public String getClientResponse() { return clientResponse; }
    public void setClientResponse(String clientResponse) { this.clientResponse = clientResponse; }
    /**
     * Writes the same field as setClientResponse, so either setter changes what getClientResponse
     * returns.
     */
    public void setClientRes(String clientRes) { this.clientResponse = clientRes; }
}
