// Stand-in for Fast Android Networking (com.androidnetworking), not served by any registry: a failed request (no connection, or a non-2xx answer).
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    /** The request did not get an answer (connection, timeout, reading the body). */
    public ANError(Throwable cause) {
        super(cause);
        errorCode = 0;
        errorBody = null;
        // Fast Android Networking gives the fixed detail "connectionError" here; this stub gives a
        // sentence with the cause.
        errorDetail = "connection error: " + cause;
    }

    /** The server answered with a non-2xx HTTP status. */
    public ANError(int httpCode, String body) {
        super("HTTP " + httpCode);
        errorCode = httpCode;
        errorBody = body;
        errorDetail = "server answered HTTP " + httpCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
