/*
 * Process-wide holder of the last error message and its detail text, filled by
 * Utils.handleFailResponse, plus an encrypt flag.
 */
package com.ralvario.finosdk.models;

/** Last error text and its details, reported back to the host as "ErrorDtls". */
public class ErrorSingletone {
    private static ErrorSingletone instance;
    private String errorMessage = "", errorDtlsMessage = "";
    private boolean encryptFag;

    public static ErrorSingletone getInstance() {
        if (instance == null) instance = new ErrorSingletone();
        return instance;
    }

    /**
     * Starts over with both messages set to "" and the flag set to false.
     */
    public static ErrorSingletone getFreshInstance() {
        instance = new ErrorSingletone();
        return instance;
    }

    public String getErrorMessage() { return errorMessage; }
    /**
     * Null is stored as "", so neither message getter ever returns null.
     */
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage == null ? "" : errorMessage; }
    public String getErrorDtlsMessage() { return errorDtlsMessage; }
    public void setErrorDtlsMessage(String errorDtlsMessage) { this.errorDtlsMessage = errorDtlsMessage == null ? "" : errorDtlsMessage; }
    public boolean isEncryptFag() { return encryptFag; }
    public void setEncryptFag(boolean encryptFag) { this.encryptFag = encryptFag; }
}
