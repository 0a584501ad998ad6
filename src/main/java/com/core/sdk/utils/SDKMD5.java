/*
 * Hashes bytes with MD5 and returns the 16-byte digest as 32 lower-case hex characters, two per
 * byte.
 */
package com.core.sdk.utils;

import java.security.MessageDigest;

public class SDKMD5 {

    /**
     * Lower-case hex MD5 digest.
     */
    public static String getMD5(byte[] source) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(source);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
