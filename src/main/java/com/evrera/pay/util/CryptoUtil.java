/*
 * Hex encoding, digests and RSA encryption for the SDK. Digests and ciphertext are returned as
 * uppercase hex built from the shared HEX_DIGITS table, and hexToBytes reverses that encoding.
 * encryptWithCertKey combines CaHelper.loadPublicKey with rsaEncrypt to encrypt with the channel
 * certificate's key. Failures are logged and reported as null or an empty string rather than
 * thrown.
 */
package com.evrera.pay.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.Random;

import javax.crypto.Cipher;

public class CryptoUtil {
    private static final String logTag = "CryptoUtil";
    /*
     * 随机生成digit位数字
     */
    public static String randomDigits(int digit) {
        // Each position gets an independent digit 0–9, so leading zeros are kept, for example
        // "0429" for digit 4; zero or a negative count returns "".
        Random rand = new Random();
        int temp = 0;
        StringBuffer code = new StringBuffer();

        for (int i = 0; i < digit; i++) {
            temp = rand.nextInt(10);
            code.append(temp + "");
        }

        return code.toString();
    }

    /**
     * MD5加密,返回字符串
     */
    public static String md5Hex(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Each char is cast to a byte, which keeps only its low 8 bits; for ASCII input this
            // equals the text's bytes.
            final char[] charText = data.toCharArray();
            byte[] text = new byte[charText.length];
            for (int i = 0; i < charText.length; i++) {
                text[i] = (byte) charText[i];
            }
            byte[] digesta = md.digest(text);
            return toHex(digesta);
        } catch (Exception e) {
            UmfLog.e(logTag, e.getMessage(), e);
        }
        // null is returned on any failure, such as a null data argument.
        return null;
    }
    
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6','7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    
    /**
     * 以"|"拼接字符串
     * @param username
     * @param userid
     * @param ts
     * @return
     */
    public static String joinFields(String username, String userid, String ts){
        // Null arguments are appended as "null"; for example ("a", "7", "123") gives "a|7|123".
        StringBuilder sb = new StringBuilder();
        sb.append(username);
        sb.append("|");
        sb.append(userid);
        sb.append("|");
        sb.append(ts);
        return sb.toString();
    }
    
    /**
     * 公钥加密
     * @param input
     * @param publicKey
     * @return hex
     */
    public static String rsaEncrypt(String input, PublicKey publicKey) {
        String output = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Text is encoded as GBK; with PKCS#1 padding the input may be at most the key size
            // minus 11 bytes, for example 117 bytes for a 1024-bit key, otherwise doFinal throws
            // and null is returned.
            byte[] data = input.getBytes("GBK");
            byte[] result = cipher.doFinal(data);
            output =  toHex(result);
        } catch (Exception e) {
            UmfLog.e(logTag, e.getMessage(), e);
        }
        return output;
    }

    /**
     * 转 16 进制
     * 
     * @return
     */
    public static final String toHex(byte[] buffer) {
        // Each byte becomes two characters, high nibble first; masking with 0x0f after the shift
        // drops sign extension, so byte 0xA5 (-91) gives "A5".
        StringBuffer sb = new StringBuffer(buffer.length << 1);
        for (int i = 0; i < buffer.length; i++) {
            sb.append(HEX_DIGITS[(buffer[i] >>> 4) & 0x0f]);
            sb.append(HEX_DIGITS[buffer[i] & 0x0f]);
        }
        return sb.toString();
    }
    private CryptoUtil() {
        
    }
    
    /**
     * Hex转Byte
     * @param input
     * @return
     */
    public static final byte[] hexToBytes(String input){
        // Each pair of characters is parsed in base 16 in either case, so "1F" gives 31; an odd
        // trailing character is dropped, and a non-hex pair throws NumberFormatException to the
        // caller.
        byte[] output = new byte[input.length()/2];
        for(int i=0;i<output.length;i++){
            output[i] = (byte)Integer.parseInt(input.substring(i*2, i*2+2),16);
        }
        return output;
    }

    /**
     * 使用sha1方式加密
     * @param input
     * @return
     */
    public static String sha1Hex(String input) {
        String pas="";
        try {
            java.security.MessageDigest sha = java.security.MessageDigest.getInstance("SHA-1");
            // The input is hashed as GBK bytes; the 20-byte SHA-1 digest becomes 40 hex
            // characters, and "" is returned on failure.
            byte[] log = sha.digest(input.getBytes("GBK"));
            pas=toHexString(log);
        } catch (NoSuchAlgorithmException e) {
            UmfLog.e(logTag, e.getMessage(), e);
        } catch (UnsupportedEncodingException e) {
            UmfLog.e(logTag, e.getMessage(), e);
        }
        return pas;
    }
    
    /**
     * 转 16 进制
     * 
     * @return
     */
    public static String toHexString(byte[] buffer) {
        StringBuffer sb = new StringBuffer(buffer.length << 1);
        for (int i = 0; i < buffer.length; i++) {
            sb.append(HEX_DIGITS[(buffer[i] >>> 4) & 0x0f]);
            sb.append(HEX_DIGITS[buffer[i] & 0x0f]);
        }
        return sb.toString();
    }
    
    /**
     * 利用本机CA公钥加密 返回hex
     * @param input
     * @return hex
     */
    public static String encryptWithCertKey(String input) {
        // If loadPublicKey returns null, cipher initialisation fails inside rsaEncrypt and null is
        // returned.
        PublicKey key = CaHelper.loadPublicKey();
        return rsaEncrypt(input, key);
    }
}
