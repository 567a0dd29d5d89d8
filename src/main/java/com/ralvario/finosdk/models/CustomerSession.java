/*
 * Keeps the current customer's response message in a singleton that reset discards.
 */
package com.ralvario.finosdk.models;

/** Per-customer state of the running SDK session. */
public class CustomerSession {
    private static CustomerSession instance;
    private String responseMessage = "";

    public static CustomerSession getInstance() {
        if (instance == null) instance = new CustomerSession();
        return instance;
    }

    /**
     * The next getInstance builds a new object whose message is back to "".
     */
    public static void reset() {
        instance = null;
    }

    public String getResponseMessage() { return responseMessage; }
    public void setResponseMessage(String responseMessage) { this.responseMessage = responseMessage; }
}
