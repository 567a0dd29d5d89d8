/*
 * An immutable pair of an event type and an optional value of any type.
 */
package com.ralvario.finosdk.models;

/** Event posted on the SDK event bus by the pin-pad steps. */
public class ResponseModel {
    public enum TxnEventType {CONNECT_CUST_SUCCESS, CONNECT_CUST_FAILED, TXN_FAILED, FAILED, TXN_SUCCESS}

    private final TxnEventType eventType;
    private final Object value;

    public ResponseModel(TxnEventType eventType) {
        // Events without a payload carry a null value, so receivers must check before casting.
        this(eventType, null);
    }

    public ResponseModel(TxnEventType eventType, Object value) {
        this.eventType = eventType;
        this.value = value;
    }

    public TxnEventType getEventType() { return eventType; }
    public Object getValue() { return value; }
}
