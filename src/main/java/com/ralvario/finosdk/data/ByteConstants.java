/*
 * Each call returns a new one-byte array that the caller may change freely.
 */
package com.ralvario.finosdk.data;

public class ByteConstants {
    public static byte[] getByteOne() {
        return new byte[]{0x01};
    }

    public static byte[] getByteChar() {
        return new byte[]{0x31};
    }
}
