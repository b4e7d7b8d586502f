/*
 * Computes MD5 digests of strings as 32-character lowercase hex; the two methods differ in charset
 * and in how they report empty input and failure.
 */
package com.solvotro.common.crypto;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * Masks each nibble into a table index: byte 0xA5 (-91) gives (b >>> 4) & 0x0f = 10 and b &
	 * 0x0f = 5, so "a5".
	 */
	private static String byteToHex(byte b) {
		char[] digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		char[] f = new char[] { digit[(b >>> 4) & 0x0f], digit[b & 0x0f] };
		return new String(f);
	}

	public static String md5(String src) {
		try {
			final MessageDigest md = MessageDigest.getInstance("md5");
			// Uses the platform default charset, so non-ASCII text hashes according to that
			// setting.
			md.update(src.getBytes(Charset.defaultCharset().toString()));

			byte[] digest = md.digest();

			StringBuffer sb = new StringBuffer();
			for(byte b : digest) {
				sb.append(byteToHex(b));
			}

			src = sb.toString();
		}
		catch(Throwable e) {
			// Any failure, a null src included, returns an empty string.
			return "";
		}

		return src;
	}

	// utf-8 编码后的 MD5 十六进制摘要，空输入返回空串
	public static String md5Hex(String src) {
		MessageDigest md5 = null;
		byte[] bt = null;
		try {
			if (src != null && !"".equals(src)){
				md5 = MessageDigest.getInstance("MD5");
				bt = md5.digest(src.getBytes("utf-8"));
			}else {
				return "";
			}
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Checked exceptions return null, unlike null or empty input, which returns "".
			return null;
		}
		StringBuffer rslt = new StringBuffer("");
		for (int i = 0; i < bt.length; i++) {
			int val = bt[i];
			// Adding 0x100 maps a negative byte such as -91 to 165, so the hex is "a5" and not
			// sign-extended; values below 16 get a leading zero.
			if (val < 0) {
				val = val + 0x100;
			}
			if (val < 16) {
				rslt.append("0");
			}
			rslt.append(Integer.toHexString(val));
		}
		return rslt.toString();
	}
}
