/*
 * Encodes bytes to Base64 text and decodes it back. encode adds a space after every 15
 * four-character groups, and decodeTo skips whitespace and control characters before each group,
 * so encoded output decodes as it is.
 */
package com.solvotro.common.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Codec {
	private final static char[] ALPHABET = 
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	
	/**
	 * Maps one character to its six-bit value. '=' counts as 0 so a padded group can still be
	 * combined, and any other character throws.
	 */
	private static int decodeChar(char ch) {
		if(ch >= 'A' && ch <= 'Z') {
			// uppercase
			return ch - 'A';
		} else if(ch >= 'a' && ch <= 'z') {
			// lowercase
			return ch - 'a' + 26;
		} else if(ch >= '0' && ch <= '9') {
			// digit
			return ch - '0' + 26 + 26;
		} else {
			switch(ch) {
			case '+':
				return 62;
			case '/':
				return 63;
			case '=':
				return 0;
			default:
				throw new RuntimeException("unexpected code: " + ch);
			}
		}
	}

	private static void decodeTo(String s, OutputStream out) throws IOException {
		int i = 0;
		int len = s.length();

		while(true) {
			// Characters at or below ' ' are skipped only between groups, never inside one.
			while(i < len && s.charAt(i) <= ' ') {
				i++;
			}

			if(i == len) {
				break;
			}

			// Packs four six-bit values into 24 bits: "TWFu" gives 19, 22, 5 and 46, which make
			// 0x4D616E, written as the bytes 0x4D, 0x61 and 0x6E.
			int tri = (decodeChar(s.charAt(i)) << 18)
					+ (decodeChar(s.charAt(i + 1)) << 12) + (decodeChar(s.charAt(i + 2)) << 6)
					+ (decodeChar(s.charAt(i + 3)));

			out.write((tri >> 16) & 255);
			// A '=' in third place means the group held one byte, and in fourth place two bytes;
			// decoding stops after writing them, and any text that follows is ignored.
			if(s.charAt(i + 2) == '=') {
				break;
			}
			out.write((tri >> 8) & 255);
			if(s.charAt(i + 3) == '=') {
				break;
			}
			out.write(tri & 255);

			i += 4;
		}
	}

	public static byte[] decode(String s) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			decodeTo(s, bos);
		} catch(IOException e) {
			// Should never happen!
			throw new RuntimeException();
		}

		byte[] decodedBytes = bos.toByteArray();

		try {
			bos.close();
		} catch(IOException ex) {
			System.err.println("Error while decoding BASE64: " + ex.toString());
		}

		return decodedBytes;
	}

	public static String encode(byte[] in) {
		int iLen = in.length;
		int oDataLen = iLen * 3 / 2;

		StringBuffer out = new StringBuffer(oDataLen);
		int ip = 0;
		int iEnd = iLen - 3;
		int lineBreak = 0;

		// Takes whole three-byte groups while at least three bytes remain, and turns each group
		// into four characters.
		while(ip <= iEnd) {
			int i0 = in[ip++] & 0xff;
			int i1 = in[ip++] & 0xff;
			int i2 = in[ip++] & 0xff;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			int o3 = i2 & 0x3F;

			out.append(ALPHABET[o0]);
			out.append(ALPHABET[o1]);
			out.append(ALPHABET[o2]);
			out.append(ALPHABET[o3]);

			lineBreak++;
			// A space goes in after every 15 groups, that is every 60 characters.
			if((lineBreak >= 15)) {
				out.append(" ");
				lineBreak = 0;
			}
		}

		iEnd = iLen;

		// Two leftover bytes give three characters and one '='. One leftover byte gives two
		// characters and "=="; for example, the single byte 0x4D becomes "TQ==".
		if(ip == (iEnd - 2)) {
			int i0 = in[ip++] & 0xff;
			int i1 = in[ip++] & 0xff;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0x0f) << 2);

			out.append(ALPHABET[o0]);
			out.append(ALPHABET[o1]);
			out.append(ALPHABET[o2]);
			out.append("=");
		} else if(ip == (iEnd - 1)) {
			int i0 = in[ip++] & 0xff;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4);

			out.append(ALPHABET[o0]);
			out.append(ALPHABET[o1]);
			out.append("==");
		}
		return out.toString();
	}

}
