package org.briratix.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of text as uppercase hex, as used for signatures.
 */
public class MD5Tools {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * MD5 of the UTF-8 bytes of the text, as 32 uppercase hex characters.
     */
    public static String getMD5String(String text) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to support MD5.
            throw new IllegalStateException(e);
        }
        byte[] digest = md5.digest(text.getBytes(StandardCharsets.UTF_8));
        char[] hex = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0F];
            hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0F];
        }
        return new String(hex);
    }
}
