// Stand-in for the PAX ECR protocol library (pax.ecr.protocol), not served by any registry: a failed protocol exchange with its code.
package pax.ecr.protocol.exception;

public class EcrProtocolException extends Exception {

    private final int exceptionCode;

    public EcrProtocolException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
