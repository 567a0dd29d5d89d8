/*
 * A checked exception that carries a TorvenorKYCErrorCode and its own public message field. That
 * field is separate from Throwable's detail message. Most constructors fill the field from the
 * code's default text or from the caller's text. The String-only constructor sets just the
 * Throwable message, leaving errorCode and message null.
 */
package in.torvenor.sdk.kyc;

public final class TorvenorException extends Exception {

    public TorvenorKYCErrorCode errorCode;
    /**
     * Throwable.getMessage() does not read this field; callers must use it directly.
     */
    public String message;

    public TorvenorException(TorvenorKYCErrorCode errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
        this.message = errorCode.getMessage();
    }

    public TorvenorException(TorvenorKYCErrorCode errorCode, Throwable cause, String message) {
        super(cause);
        this.errorCode = errorCode;
        this.message = message;
    }

    public TorvenorException(String s) {
        // Only Throwable's message is set here, so errorCode stays null.
        super(s);
    }

    public TorvenorException(TorvenorKYCErrorCode errorCode) {
        this.errorCode = errorCode;
        this.message = errorCode.getMessage();
    }

    public TorvenorException(TorvenorKYCErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Each constant pairs a numeric code with default text. The numbers are not in order:
     * TORVENOR_PERMISSIONS_REQUIRED is 1008 and TORVENOR_TASK_INVALID_INPUT is 1006.
     */
    public enum TorvenorKYCErrorCode {
        INVALID_INPUT(1001, "Invalid Input"),
        INIT_NOT_CALLED(1002, "Init not called yet."),
        TORVENOR_INTERNAL_ERROR(1003, "Torvenor internal error"),
        UNAUTHORIZED_ACCESS(1004, "Unauthorized access."),
        TORVENOR_PERMISSIONS_REQUIRED(1008, "Permissions required to proceed"),
        TORVENOR_TASK_INVALID_INPUT(1006, "Task list should not empty");

        private int errorCode;
        private String message;

        TorvenorKYCErrorCode(int errorCode, String message) {
            this.message = message;
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
