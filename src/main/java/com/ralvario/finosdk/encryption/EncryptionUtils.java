package com.ralvario.finosdk.encryption;

import com.ralvario.finosdk.helpers.AppConstants;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Hashes for the request envelope and the device-bound session id. */
public class EncryptionUtils {

    /** SHA-256 of the text, Base64. */
    public static String computeHash(String text) {
        try {
            // Base64.DEFAULT output ends with a newline, which becomes part of the hash string.
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        } catch (Exception e) {
            // A null text throws and returns null.
            return null;
        }
    }

    /** SHA-256 of the text, hex. */
    public static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The device id and the session uuid, sealed with the partner's API key (the host's apiKey) so the service can open the session. */
    public static String buildSessionId(Context context, String uuid) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The plaintext is "deviceId|uuid". requestKey is read at call time, so it must be set
        // first; otherwise the result is null.
        return AES_BC.getInstance().encryptEncode(deviceId + "|" + uuid, AppConstants.requestKey);
    }
}
