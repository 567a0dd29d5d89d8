/*
 * A singleton created lazily under a synchronized getter. Each call builds a new Cipher, so no
 * cipher state is kept between calls. The key string is hashed with SHA-256 into a 32-byte AES
 * key, so a key text of any length is accepted. Both directions return null on any failure instead
 * of throwing.
 */
package com.ralvario.finosdk.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC/PKCS5 with a key derived from the given key string; Base64 text in and out. */
public class AES_BC {
    private static AES_BC instance;

    public static synchronized AES_BC getInstance() {
        if (instance == null) instance = new AES_BC();
        return instance;
    }

    private Cipher cipher(int mode, String key) throws Exception {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    public String encryptEncode(String plain, String key) {
        try {
            // Base64.DEFAULT wraps the output with line breaks, which Base64.decode accepts.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    public String decryptDecode(String encoded, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encoded, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, a wrong key or broken padding all end here as null.
            return null;
        }
    }
}
