/*
 * Converts uppercase hex text to bytes and bit strings, and turns a hex code into a decimal string
 * made of a 10-bit field followed by a 38-bit field zero-padded to 12 digits. Both code methods
 * reverse the byte order of their input, expand it to bits and cut at a fixed offset before
 * printing each part in decimal.
 */
package com.solvotro.common.utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class HexUtils {

    // Helper string definitions
    private static String HEX_CHARS = "0123456789ABCDEF";
    /**
     * Entry n is the 4-bit binary spelling of n, so a nibble value indexes its text directly.
     */
    private static String[] BINARY_NIBBLES = {"0000","0001","0010","0011","0100","0101","0110","0111","1000","1001","1010","1011","1100","1101","1110","1111"};

    // Hex functions
    public static byte[] hexToBytes(String hex) {
        // Each pair of characters fills one byte, so an odd final character is ignored, and only
        // the uppercase digits in HEX_CHARS are recognized; for example "1F" gives 1 shifted to
        // 0x10, OR 15, so 0x1F.
        byte[] bin = new byte[hex.length() / 2];
        for (int c = 0, i = 0; c < bin.length; c++, i += 2) {
            byte b = (byte) HEX_CHARS.indexOf(hex.charAt(i));
            b <<= 4;
            b |= (byte) HEX_CHARS.indexOf(hex.charAt(i + 1));
            bin[c] = b;
        }
        return bin;
    }


    // Helper functions
    public static String bytesToBinary(byte[] bin) {
        String out = "";

        for (byte b : bin) {
            // Masking after the byte widens to int keeps both nibbles in 0..15 even for negative
            // bytes; 0xA5 gives 10 and 5, so "10100101".
            int left = (b & 0xF0) >> 4;
            int right = b & (byte)0x0F;
            out += BINARY_NIBBLES[left];
            out += BINARY_NIBBLES[right];
        }
        return out;
    }

    public static String decodeBcdCode(String bcdCode) {
        // Either prefix is stripped if present; what remains must have at least 16 characters or
        // substring throws.
        if(bcdCode.startsWith("FDXB=")) {
            bcdCode = bcdCode.replace("FDXB=", "");
        }
        if(bcdCode.startsWith("HDX=")) {
            bcdCode = bcdCode.replace("HDX=", "");
        }
        bcdCode = bcdCode.substring(0, 16);
        // The 16 hex digits become 8 byte pairs in reverse order, then 64 bits; bits 16..25 form
        // the first number and bits 26..63 the second.
        bcdCode = reverseByteOrder(bcdCode);
        StringBuilder binCodeBuilder = new StringBuilder();
        for(int offsite = 0; offsite < bcdCode.length(); offsite++) {
            String aChar = bcdCode.substring(offsite, offsite+1);
            binCodeBuilder.append(nibbleToBinary(aChar));
        }
        String binCode = binCodeBuilder.toString();
        String bin1 = binCode.substring(16, 26);
        String bin2 = binCode.substring(26, 64);
        String str1 = new BigInteger(bin1, 2).toString();
        String str2 = new BigInteger(bin2, 2).toString();
        // The 38-bit field is at most 274877906943, twelve digits, so the padding gives the second
        // part a fixed width.
        while (str2.length() < 12) {
            str2 = "0" + str2;
        }
        return str1 + str2;
    }

    public static String encodeBcdCode(String bcdCode) {
        // The input is cut or right-padded with "0" to 12 digits, then its six pairs are taken
        // from the end, so "123456789012" becomes "129078563412" before expanding to 48 bits.
        if(bcdCode.length() > 12) {
            bcdCode = bcdCode.substring(0, 12);
        }
        while(bcdCode.length() < 12) {
            bcdCode = bcdCode + "0";
        }
        List<String> numLissts = new ArrayList<>();
        for(int i = 11; i >= 0; i = i-2) {
            String numString = bcdCode.substring(i-1, i+1);
            numLissts.add(numString);
        }
        StringBuilder realStringBuilder = new StringBuilder();
        for(int j = 0; j < numLissts.size(); j++) {
            realStringBuilder.append(numLissts.get(j));
        }
        String binCode = HexUtils.hexToBinary(realStringBuilder.toString());
        // The first 10 bits and the last 38 are printed in decimal; "000000000001" reverses to
        // "010000000000", whose first 10 bits are 0000000100, giving "4" followed by
        // "000000000000".
        String bin1 = binCode.substring(0, 10);
        BigInteger tenNumber1 = new BigInteger(bin1, 2);
        String bin2 = binCode.substring(10);
        BigInteger tenNumber2 = new BigInteger(bin2, 2);
        String str1 = tenNumber1.toString();
        StringBuilder str2Builder = new StringBuilder(tenNumber2.toString());
        while(str2Builder.length() < 12) {
            str2Builder.insert(0, "0");
        }
        String str = str1 + str2Builder.toString();
        return str;
    }

    public static String hexToBinary(String hex) {
        return HexUtils.bytesToBinary(HexUtils.hexToBytes(hex));
    }

    /**
     * Walks back two characters at a time, so "A1B2C3" becomes "C3B2A1"; an odd length throws on
     * the last step.
     */
    private static String reverseByteOrder(String str){
        StringBuilder reverse = new StringBuilder();
        int i = str.length();
        while(i > 0) {
            String subStr = str.substring(i - 2, i);
            reverse.append(subStr);
            i = i - 2;
        }
        return reverse.toString();
    }

    /**
     * Only "0" to "9" and uppercase "A" to "F" map; any other text returns an empty string, which
     * shortens the bit string built from it.
     */
    private static String nibbleToBinary(String aChar) {
        String result = "";
        if(aChar.equals("0")) {
            result = "0000";
        } else if (aChar.equals("1")) {
            result = "0001";
        } else if (aChar.equals("2")) {
            result = "0010";
        } else if (aChar.equals("3")) {
            result = "0011";
        } else if (aChar.equals("4")) {
            result = "0100";
        } else if (aChar.equals("5")) {
            result = "0101";
        } else if (aChar.equals("6")) {
            result = "0110";
        } else if (aChar.equals("7")) {
            result = "0111";
        } else if (aChar.equals("8")) {
            result = "1000";
        } else if (aChar.equals("9")) {
            result = "1001";
        } else if (aChar.equals("A")) {
            result = "1010";
        } else if (aChar.equals("B")) {
            result = "1011";
        } else if (aChar.equals("C")) {
            result = "1100";
        } else if (aChar.equals("D")) {
            result = "1101";
        } else if (aChar.equals("E")) {
            result = "1110";
        } else if (aChar.equals("F")) {
            result = "1111";
        }
        return result;
    }
}
