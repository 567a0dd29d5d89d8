package com.tortebex.easylink.command;

/**
 * One EasyLink command frame: request = [code][mode][request data]; reply = [code][mode][result code, 2 bytes BE][payload].
 * errorCode is the transport error (set when nothing came back).
 */
public class CommandMessage {
    private byte[] data;
    private int errorCode;

    public CommandMessage() {
    }

    public CommandMessage(byte code, byte mode) {
        this(code, mode, null);
    }

    /**
     * A null or empty payload gives a two-byte frame. Example: code 0x80, mode 0x20 and 3 payload
     * bytes give 5 bytes.
     */
    public CommandMessage(byte code, byte mode, byte[] payload) {
        int len = payload == null ? 0 : payload.length;
        data = new byte[2 + len];
        data[0] = code;
        data[1] = mode;
        if (len > 0) System.arraycopy(payload, 0, data, 2, len);
    }

    /**
     * Returns the internal array, not a copy.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The reader's result code (0 = success), or the transport error when no reply frame came back. */
    public int getResultCode() {
        if (data == null || data.length < 4) return errorCode != 0 ? errorCode : -1;
        // The result code is bytes 2 and 3, big-endian. Example: 0x23 0x29 gives 9001.
        return ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
    }

    /** Reply data after the result code. */
    public byte[] getPayload() {
        // Returns null when the reply ends at the result code, including a reply of exactly 4
        // bytes.
        if (data == null || data.length <= 4) return null;
        byte[] payload = new byte[data.length - 4];
        System.arraycopy(data, 4, payload, 0, payload.length);
        return payload;
    }
}
