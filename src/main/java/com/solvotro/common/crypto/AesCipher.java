/*
 * Encrypts and decrypts strings with AES under a key built from a text password, and carries
 * ciphertext as uppercase hex. encrypt turns the text into UTF-8 bytes, passes them through
 * encryptBytes, then through bytesToHex; decrypt reverses this with hexToBytes, decryptBytes and a
 * UTF-8 decode. Failures in the byte methods are printed and returned as null instead of being
 * thrown.
 */
package com.solvotro.common.crypto;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class AesCipher {
	/**
	 * 定义使用的算法,模式,补码方式
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * 将二进制转换成16进制
	 */
	public static String bytesToHex(byte[] buf) {
		// Each byte becomes two hex digits, so the output is always twice the input length; for
		// example, 0x0A gives "a", padded to "0A" after upper-casing.
		StringBuffer strbuf = new StringBuffer(buf.length * 2);
		int i;

		for(i = 0; i < buf.length; i++) {
			// Masking with 0xff turns a negative byte such as -1 into 255, giving "ff" rather than
			// a sign-extended string.
			String hex = Integer.toHexString(buf[i] & 0xff);
			if(hex.length() == 1) {
				strbuf.append("0");
			}
			strbuf.append(hex);
		}

		return strbuf.toString().toUpperCase();
	}

	/**
	 * 生成key密钥实例
	 */
	private static SecretKeySpec buildKey(String key) {
		// Without this guard, a null key would append the four characters "null".
		String nullSafeStr = (key == null) ? "" : key;

		// pad with '0' or truncate to 32 characters and use it as key
		StringBuffer s = new StringBuffer(32);

		s.append(nullSafeStr);

		// For example, "abc" becomes "abc" followed by 29 '0' characters, and a 40-character key
		// keeps only its first 32.
		while(s.length() < 32) {
			s.append("0");
		}

		if(s.length() > 32) {
			s.setLength(32);
		}

		byte keyBytes[] = null;
		try {
			// The key is 32 bytes only when every character takes one byte in UTF-8; other
			// characters make it longer.
			keyBytes = s.toString().getBytes("UTF-8");
		} catch(UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		return new SecretKeySpec(keyBytes, "AES");
	}

	/**
	 * 解密函数
	 * 
	 * @param encryptedData 密文
	 * @param key 秘钥
	 */
	public static String decrypt(String encryptedData, String key) {
		byte[] encryptedDataBytes = null;
		try {
			encryptedDataBytes = hexToBytes(encryptedData);
		} catch(Exception e) {
			e.printStackTrace();
		}

		byte[] decryptedDataBytes = decryptBytes(encryptedDataBytes, key);
		if(decryptedDataBytes == null) {
			return null;
		}
		String clearText = null;
		try {
			clearText = new String(decryptedDataBytes, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return clearText;
	}

	/**
	 * 解密函数
	 * @param key 秘钥
	 */
	public static byte[] decryptBytes(byte[] encryptedDataBytes, String key) {
		try {
			SecretKeySpec skey = buildKey(key);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, skey);
			// Errors such as a wrong key or bad padding go to the catch below and make the method
			// return null.
			byte[] clearTextBytes = cipher.doFinal(encryptedDataBytes);
			return clearTextBytes;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 加密函数
	 */
	public static String encrypt(String clearText, String key) {
		byte[] clearTextBytes = null;
		try {
			clearTextBytes = clearText.getBytes("UTF-8");
		} catch(Exception e) {
			e.printStackTrace();
		}

		byte[] encryptedDataBytes = encryptBytes(clearTextBytes, key);

		return bytesToHex(encryptedDataBytes);
	}

	/**
	 * 加密函数
	 */
	public static byte[] encryptBytes(byte[] clearTextBytes, String key) {
		try {
			SecretKeySpec skey = buildKey(key);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, skey);
			byte[] encryptedBytes = cipher.doFinal(clearTextBytes);
			return encryptedBytes;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将16进制转换成二进制byte[]
	 */
	private static byte[] hexToBytes(String hex) {

		// Null or a single character yields an empty array, and an odd length drops the last
		// character, because n is length / 2.
		if(hex == null || hex.length() < 2) {
			return new byte[0];
		}

		hex = hex.toLowerCase();
		int n = hex.length() / 2;
		byte[] bytes = new byte[n];
		int i;
		for(i = 0; i < n; i++) {
			// For example, "4F" is lowered to "4f" and parsed as 79; "ff" parses as 255, which the
			// cast stores as -1.
			int h = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			bytes[i] = (byte) (h & 0xFF);
		}
		return bytes;
	}
}
