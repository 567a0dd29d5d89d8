/*
 * Converts between byte arrays and hex strings. Encoding yields uppercase text, and decoding pads
 * odd-length input with a leading zero.
 */
package com.ralvario.finosdk.utils;

public class HexUtils {

    /**
     * Each byte becomes two digits, high nibble first; masking with 0xF0 after promotion to int
     * keeps negative bytes in range, so 0x3A gives "3a", which is then uppercased to "3A".
     */
    public static String bytesToHex(byte[] bytes, int offset, int length) {

        StringBuffer stringBuffer = new StringBuffer();

        String hexDigits = "0123456789abcdef";

        // Reads bytes[offset] through bytes[offset + length - 1]; indexes outside the array throw.
        for (int i = 0; i < length; i++)
            stringBuffer.append(hexDigits.charAt((bytes[i + offset] & 0xF0) >> 4) + "" + hexDigits.charAt((bytes[i + offset] & 0x0F)));

        return stringBuffer.toString().toUpperCase();

    }

    public static byte[] hexToBytes(String data) {
        return hexToBytesPadded(data, data.length());
    }

    /**
     * The target length is rounded up to even and the string is left-padded with '0' until it
     * reaches that length, so "ABC" becomes "0ABC" and then {0x0A, 0xBC}; a shorter length never
     * truncates.
     */
    public static byte[] hexToBytesPadded(String data, int length) {

        if (length % 2 != 0) length++;

        while (data.length() < length)
            data = "0" + data;
        byte[] bytes = new byte[data.length() / 2];
        char[] chars = data.toCharArray();

        for (int i = 0, j = 0; i < chars.length; j++, i += 2) {

            int temp1 = 0, temp2 = 0;

            // Lowercase letters are shifted up by 32 to uppercase, then 'A' (65) minus '0' (48)
            // minus 7 gives 10; other characters are not rejected and produce whatever value that
            // arithmetic gives.
            if (chars[i] >= '0' && chars[i] <= '9') temp1 = (chars[i] - '0');
            else if (chars[i] >= 'a' && chars[i] <= 'f') {
                chars[i] -= 32;
                temp1 = (chars[i] - '0' - 7);
            } else {
                temp1 = (chars[i] - '0' - 7);
            }

            temp1 = temp1 << 4;

            if (chars[i + 1] >= '0' && chars[i + 1] <= '9')
                temp2 = (chars[i + 1] - '0');
            else if (chars[i + 1] >= 'a' && chars[i + 1] <= 'f') {
                chars[i + 1] -= 32;
                temp2 = (chars[i + 1] - '0' - 7);
            } else {
                temp2 = (chars[i + 1] - '0' - 7);
            }

            // The shifted high nibble plus the low nibble; for example, 0xB0 plus 0x0C gives 0xBC.
            bytes[j] = (byte) (temp1 + temp2);
        }

        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        return bytesToHex(bytes, 0, bytes.length);
    }

    public static byte[] hexStringToBytes(String data) {
        return hexToBytes(data);
    }

    /** Hex of the text's bytes. */
    public static String stringToHex(String text) {
        // Uses the platform default charset.
        return bytesToHex(text.getBytes());
    }

    /** Text whose bytes the hex string spells. */
    public static String hexToAscii(String hex) {
        // Decodes the bytes with the platform default charset.
        return new String(hexToBytes(hex));
    }

    /** Hex of length bytes from offset. */
    public static String slice(byte[] bytes, int offset, int length) {
        return bytesToHex(bytes, offset, length);
    }

}
