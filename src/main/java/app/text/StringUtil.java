/*
 * Small helpers for building log text: newBuilder seeds a StringBuilder that callers extend with
 * append chains, and appendEncodedAndLog adds a byte array's hex form to the caller's builder
 * before logging it under a tag.
 */
package app.text;

import app.codec.CharUtils;

import java.util.HashMap;

public class StringUtil {
    public static String concatStrings(String first, String second) {
        return first + second;
    }
    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }
    public static void appendEncodedAndLog(byte[] value, StringBuilder sb, String tag) {
        sb.append(CharUtils.bytesToHex(value));
        CharUtils.logDebug(tag, sb.toString());
    }
    public static HashMap logAndCreateMap(String tag, String message) {
        CharUtils.logDebug(tag, message);
        return new HashMap();
    }
}
