/*
 * Encrypts strings with DES and returns Base64 text, and decrypts that text back. Both the key
 * bytes and the content use the platform default charset.
 */
package com.solvotro.common.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {

	private static byte[] IV = { 1, 2, 3, 4, 5, 6, 7, 8 };

	/**
	 * @param data 要解密的字符串
	 * @param key 要使用的密钥
	 * @return 解密后的字符串
	 * @throws Exception
	 */
	public static String decrypt(String data, String key) throws Exception {
		// Takes the spaced output of Base64Codec.encode as it is, because decode skips whitespace
		// between groups.
		byte[] byteData = Base64Codec.decode(data);
		// 指定一个初始化向量
		IvParameterSpec iv = new IvParameterSpec(IV);
		SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "DES");
		// The bare "DES" string leaves mode and padding to the provider's defaults; encrypt uses
		// the same string, so the two match.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, keyspec);

		byte[] b = cipher.doFinal(byteData);
		return new String(b);

	}

	public static String encrypt(String content, String key) throws Exception {
		// 指定一个初始化向量
		IvParameterSpec iv = new IvParameterSpec(IV);
		// 创建一个SecretKeySpec对象
		SecretKeySpec key1 = new SecretKeySpec(key.getBytes(), "DES");
		// 创建一个Cipher对象
		Cipher cipher = Cipher.getInstance("DES");
		// 用key密钥初始化Cipher对象
		cipher.init(Cipher.ENCRYPT_MODE, key1);
		// 执行加密
		byte[] enctyptData = cipher.doFinal(content.getBytes());
		return Base64Codec.encode(enctyptData);
	}

	/**
	 * Produces uppercase hex with two digits per byte; for example, byte 10 gives "0A".
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if(hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

}
