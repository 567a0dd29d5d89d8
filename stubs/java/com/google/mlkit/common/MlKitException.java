// Stand-in for ML Kit common (com.google.mlkit.common), not served by any registry: the exception a frame's processing may throw.
package com.google.mlkit.common;

public class MlKitException extends Exception {

    public static final int UNKNOWN = 13;

    private final int errorCode;

    public MlKitException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
