/*
 * Checks the crypto helpers through round trips and fixed outputs: MD5 hex digests, DES with a
 * caller key, the Base64 codec, and the AES helpers that take their key from AppConfig.secretKey.
 */
package com.solvotro.common.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.solvotro.common.config.AppConfig;
import com.solvotro.common.utils.AesEncryptor;

import org.junit.Test;

public class CryptoTest {

    @Test
    public void md5Digests() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5Hex("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        // md5Hex and md5 give the same digest for "abc", and an empty input gives an empty string
        // rather than a 32-digit digest.
        assertEquals("", Md5Util.md5Hex(""));
    }

    @Test
    public void desRoundTrip() throws Exception {
        // The key is eight characters, the key length DES takes.
        String cipher = DesUtil.encrypt("手机号 13800000000", "k3y-8byt");
        assertNotEquals("手机号 13800000000", cipher);
        assertEquals("手机号 13800000000", DesUtil.decrypt(cipher, "k3y-8byt"));
    }

    @Test
    public void base64RoundTripAcrossLineBreaks() {
        byte[] data = new byte[100];
        // The cast wraps i * 37 into varied byte values, negatives included, and 100 bytes encode
        // to 136 characters, long enough to cross any line break the encoder inserts.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 37);
        assertArrayEquals(data, Base64Codec.decode(Base64Codec.encode(data)));
        // Three input bytes encode to exactly four characters, with no padding and no line break.
        assertEquals("YWJj", Base64Codec.encode("abc".getBytes()));
    }

    @Test
    public void aesRoundTripWithAppSecretKey() {
        AppConfig.getInstance().secretKey = "app-secret";
        String cipher = CipherUtils.encrypt("password-1");
        // 32 hex digits are 16 bytes, one block for the 10-character password.
        assertTrue(cipher.matches("[0-9A-F]{32}"));
        assertEquals("password-1", CipherUtils.decrypt(cipher));
        AppConfig.getInstance().secretKey = "other-secret";
        // The key is read from AppConfig.secretKey on each call, so changing it changes what
        // decrypt returns for the same cipher text.
        assertNotEquals("password-1", CipherUtils.decrypt(cipher));
        // AesEncryptor: fixed 16-byte header then the cipher block, as hex.
        String encrypted = new AesEncryptor().encrypt("abc");
        assertTrue(encrypted.startsWith("68FC3D36AFFE0E4F58CD9E4545B4C384"));
        // 64 hex digits are 32 bytes: the 16-byte header plus one 16-byte block for "abc".
        assertEquals(64, encrypted.length());
    }
}
