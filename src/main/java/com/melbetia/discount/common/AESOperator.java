/*
 * encrypt turns the text's UTF-8 bytes into cipher bytes and then Base64 text; decrypt runs the
 * same steps backwards. Each call gets a fresh Cipher from cipher(), so the shared instance holds
 * no cipher state between calls.
 */
package com.melbetia.discount.common;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the app's own key and IV, used for the password kept in MMKV "pwd".
 * The cipher text is Base64 text. Any failure, and empty input to decrypt, gives "".
 */
public class AESOperator {
    private static final byte[] KEY = "Mb7dQ2xL9pR4tZ6w".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "3kV8nH1sF5yC0jE2".getBytes(StandardCharsets.UTF_8);
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static AESOperator instance;

    public static synchronized AESOperator getInstance() {
        if (instance == null) instance = new AESOperator();
        return instance;
    }

    public String encrypt(String text) {
        try {
            // A null text throws here and is caught, giving "".
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public String decrypt(String text) {
        if (TextUtils.isEmpty(text)) return "";
        try {
            // Malformed Base64, a wrong key or bad padding all throw and end in "".
            byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // With the IV fixed, equal texts give equal cipher text, and decrypt needs no IV stored
        // with the data.
        c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return c;
    }
}
