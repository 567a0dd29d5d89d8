// Stand-in for the PAX GL comm helper (com.pax.gl), not served by any registry: a failed link operation.
package com.pax.gl.commhelper.exception;

public class CommException extends Exception {

    public CommException(String errMsg) {
        super(errMsg);
    }

    public String getErrMsg() {
        return getMessage();
    }
}
