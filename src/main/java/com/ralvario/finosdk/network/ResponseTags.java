package com.ralvario.finosdk.network;

/** JSON tags of the encrypted reply envelope (as read by ClientValidationController). */
public final class ResponseTags {
    /**
     * Must match the reply's JSON keys exactly; a mismatch reads as a missing key.
     */
    public static final String PAYLOAD_TAG = "payloadResponse";
    public static final String DYNAMIC_TAG = "dk";
    public static final String SEQUENCE_TAG = "seq";
    public static final String RESPONSE_CODE_TAG = "rc";

    /**
     * Constants only; the private constructor stops instances.
     */
    private ResponseTags() {
    }
}
