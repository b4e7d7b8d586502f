/*
 * AES helpers that work on hex strings. generateKey makes a random 128-bit key and returns it
 * through CryptoUtil.toHex, and encrypt and decrypt turn that hex back into key bytes with
 * CryptoUtil.hexToBytes. Both directions use the same AES/ECB/PKCS5Padding transformation, so a
 * key from generateKey works for either.
 */
package com.evrera.pay.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES密码工具类.
 */
public class AesCipher {

	private AesCipher() {
	}

	/**
	 * 生成aes密钥.
	 * @return 密钥
	 */
	public static String generateKey() throws NoSuchAlgorithmException {
        KeyGenerator keygen = KeyGenerator.getInstance("AES");
        // 128 bits gives a 16-byte key, which hexToBytes must restore exactly. AES accepts only
        // 16, 24 or 32 key bytes; any other length makes cipher.init throw InvalidKeyException.
        keygen.init(128);
        SecretKey key = keygen.generateKey();
        return CryptoUtil.toHex(key.getEncoded());
	}

	/**
	 * 使用AES加密原始字符串.
	 * @param data
	 *             需要加密的原始字符串, not null
	 * @param key
	 *             用于加密的密钥, not null
	 * @return 返回加密后的密文
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException 
	 * @throws BadPaddingException 
	 * @throws IllegalBlockSizeException 
	 */
	public static String encrypt(String data, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	    byte[] text = data.getBytes("UTF-8");
        SecretKeySpec skeySpec = new SecretKeySpec(CryptoUtil.hexToBytes(key), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        // PKCS5 padding always adds 1 to 16 bytes: 5 input bytes give 16 bytes of ciphertext, and
        // exactly 16 input bytes give 32.
        byte[] encrypted = cipher.doFinal(text);
        return CryptoUtil.toHexString(encrypted);
	}
	
	public static String decrypt(String key, byte[] data) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] raw = CryptoUtil.hexToBytes(key);
        StringBuffer stringBuffer = new StringBuffer();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // Typically throws BadPaddingException when the key is wrong or the data is not whole
        // padded blocks from this transformation.
        byte[] deflate_data = cipher.doFinal(data);
        return stringBuffer.append(new String(deflate_data,"GBK")).toString();
	}
}
