package org.briratix.tools;

/**
 * Standard Base64 text for keys and signatures.
 */
public class Base64 {

    /**
     * Standard alphabet with padding and no line breaks.
     */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Decodes standard Base64. Line breaks and other characters outside the alphabet, as found in
     * PEM-style keys, are skipped. Malformed input throws IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
