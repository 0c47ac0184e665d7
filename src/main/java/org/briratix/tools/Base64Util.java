package org.briratix.tools;

import java.nio.charset.StandardCharsets;

/**
 * Base64 conversions between bytes or UTF-8 text and Base64 text.
 */
public class Base64Util {

    /**
     * Base64 text of the bytes, with no line breaks.
     */
    public static String encodeBase64(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Base64 text of the UTF-8 bytes of the text.
     */
    public static String encodeBase64(String text) {
        return encodeBase64(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Decodes Base64 text and reads the bytes as UTF-8. Returns null when the text is null or not
     * valid Base64; it never throws.
     */
    public static String decoderBase64(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(java.util.Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
