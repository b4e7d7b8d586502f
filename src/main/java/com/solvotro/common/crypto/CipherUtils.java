/*
 * Thin static wrappers over AesCipher that always pass AppConfig.secretKey, read on each call, so
 * the key must be set before the first encrypt or decrypt.
 */
package com.solvotro.common.crypto;

import com.solvotro.common.config.AppConfig;

/**
 * Encrypts the fields the app stores or sends (login name, password, phone...) with AES under
 * the app's secret key (AppConfig.secretKey), as hex text.
 */
public class CipherUtils {

    public static String encrypt(String clearText) {
        return AesCipher.encrypt(clearText, AppConfig.getInstance().secretKey);
    }

    /** Null when the text is not a cipher text of this key. */
    public static String decrypt(String encrypted) {
        return AesCipher.decrypt(encrypted, AppConfig.getInstance().secretKey);
    }
}
