/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns it as one encoded string.
 * The constructor builds a 128-bit key by seeding a SHA1PRNG SecureRandom with seedBytes and
 * passing it to the AES KeyGenerator. It keeps the key and the Cipher in fields that every encrypt
 * call reuses. encrypt puts a fixed byte header in front of the ciphertext before encoding the
 * whole buffer.
 */
package com.solvotro.common.utils;

import com.solvotro.common.crypto.Base64Codec;
import com.solvotro.common.crypto.ByteStringCodec;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public class AesEncryptor {

    private final byte[] seedBytes = "SEED_PLACEHOLDER".getBytes();

    private SecretKeySpec keySpec = null;
    private Cipher cipher = null;

    public AesEncryptor() {
        try {
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            random.setSeed(seedBytes);
            KeyGenerator keyGenerator;
            keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128, random);
            SecretKey secretKey = keyGenerator.generateKey();
            keySpec = new SecretKeySpec(secretKey.getEncoded(), "AES");
            // If any step here throws, only the stack trace is printed and keySpec or cipher stays
            // null, so a later encrypt call fails inside its own try block and returns an empty
            // string.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String encrypt(String plainText) {
        try {
            final byte[] HEADER = new byte[]{
                    0x68, -4, 0x3D, 0x36, -81, -2, 0x0E, 0x4F, 0x58, -51, -98, 0x45, 0x45, -76,
                    -61, -124
            };

            String ivBase64 = "NSGkRoqiqIzyIfwSVzisrA==";
            IvParameterSpec vector = new IvParameterSpec(Base64Codec.decode(ivBase64));
            // init runs on every call, so the shared cipher is reset to the same key and IV before
            // each encryption.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, vector);
            byte[] encryptData = cipher.doFinal(plainText.getBytes("UTF-8"));

            // The output buffer is a copy of HEADER grown to the full length, and arraycopy fills
            // its tail, giving HEADER followed by the ciphertext. For example, 16 header bytes
            // plus a 5-byte plaintext padded to one 16-byte block give 32 bytes.
            byte[] iv = Arrays.copyOf(HEADER, HEADER.length + encryptData.length);
            System.arraycopy(encryptData, 0, iv, HEADER.length, encryptData.length);
            String result = ByteStringCodec.encode(iv);
            return result;
        } catch (Exception e) {
            // Any failure, including an unset key or cipher, yields an empty string instead of an
            // exception.
            return "";
        }
    }
}
