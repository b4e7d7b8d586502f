/*
 * Checks that HexUtils turns the hex form of an ear tag into its decimal country and national-id
 * digits, the same way whether it starts from the full reading or from the 12-character core.
 */
package com.solvotro.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexUtilsTest {

    /** Tag 900 123456789012: 10-bit country and 38-bit national id, bytes least significant first. */
    @Test
    public void earTagCodeEncodeDecodeAgree() {
        // The text before "=" is dropped, so both reader prefixes decode to the same code.
        assertEquals("900123456789012", HexUtils.decodeBcdCode("FDXB=141A99BE1CE10180"));
        assertEquals("900123456789012", HexUtils.decodeBcdCode("HDX=141A99BE1CE10180"));
        assertEquals("900123456789012", HexUtils.encodeBcdCode("141A99BE1CE1"));
        for (String code : new String[]{"0123456789AB", "FFFFFFFFFFFF", "050000004000"}) {
            // decodeBcdCode on the core plus "0180" must agree with encodeBcdCode on the core
            // alone.
            assertEquals(HexUtils.encodeBcdCode(code), HexUtils.decodeBcdCode(code + "0180"));
        }
    }

    @Test
    public void bcdEdges() {
        // National id keeps 12 digits with leading zeros; country 1023 is the largest.
        assertEquals("1000000000005", HexUtils.encodeBcdCode("050000004000"));
        assertEquals("1000000000005", HexUtils.decodeBcdCode("0500000040000180"));
        // All 48 bits set give country 2^10 − 1 = 1023 and national id 2^38 − 1 = 274877906943.
        assertEquals("1023274877906943", HexUtils.encodeBcdCode("FFFFFFFFFFFF"));
        // Longer input is cut to 12 characters, shorter is padded with '0' on the right.
        assertEquals(HexUtils.encodeBcdCode("141A99BE1CE1"), HexUtils.encodeBcdCode("141A99BE1CE1FF"));
        // The country is printed without padding (0 here), followed by the 12-digit national id.
        assertEquals("0000000000020", HexUtils.encodeBcdCode("14"));
        // Only the first 16 digits after the prefix count.
        assertEquals("900123456789012", HexUtils.decodeBcdCode("141A99BE1CE1018099"));
        // Four bits per hex digit, leading zeros kept: A→1010, 5→0101, F→1111.
        assertEquals("1010010111111111", HexUtils.hexToBinary("A5FF"));
    }
}
