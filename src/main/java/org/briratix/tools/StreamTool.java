package org.briratix.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Conversions between streams, files, text and bytes, and form-urlencoded request bodies.
 */
public class StreamTool {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Form-urlencoded body ({@code k=v&...}, keys and values URL-encoded as UTF-8) of the map.
     * Null values and File or File[] values (sent as multipart parts) are left out. A null or
     * empty map gives an empty array.
     */
    public static byte[] generate(Map<String, ?> params) {
        return toQuery(params).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The same pairs as generate, as a query string without a leading "?".
     */
    public static String generateString(Map<String, Object> params) throws UnsupportedEncodingException {
        return toQuery(params);
    }

    private static String toQuery(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value == null || value instanceof File || value instanceof File[]) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8));
            sb.append('=');
            sb.append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    /**
     * The File and File[] values of the map, each as an array, keyed as in the map; empty when
     * there are none or the map is null.
     */
    public static Map<String, File[]> getFileMap(Map<String, Object> params) {
        Map<String, File[]> files = new HashMap<String, File[]>();
        if (params == null) {
            return files;
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                files.put(entry.getKey(), new File[] { (File) value });
            } else if (value instanceof File[]) {
                files.put(entry.getKey(), (File[]) value);
            }
        }
        return files;
    }

    /**
     * UTF-8 bytes of the text.
     */
    public static byte[] StringToBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Bytes of the text in the named charset. An unknown charset name throws the unchecked
     * UnsupportedCharsetException or IllegalCharsetNameException.
     */
    public static byte[] StringToCharsetName(String text, String charsetName) {
        return text.getBytes(Charset.forName(charsetName));
    }

    /**
     * Lowercase hex text of the bytes, two characters per byte; "" for null or empty input.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(hex);
    }

    /**
     * The whole content of the file at the path.
     */
    public static byte[] getBytesByFile(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    /**
     * Reads the stream to its end. The stream is not closed.
     */
    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
