/*
 * Delegates to AesCipher.bytesToHex; there is no decoding counterpart here.
 */
package com.solvotro.common.crypto;

/** Bytes as text: upper-case hex, two digits per byte. */
public class ByteStringCodec {

    public static String encode(byte[] bytes) {
        return AesCipher.bytesToHex(bytes);
    }
}
