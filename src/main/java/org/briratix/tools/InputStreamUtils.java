package org.briratix.tools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Conversions between input streams, UTF-8 text and bytes.
 */
public class InputStreamUtils {

    /**
     * Reads the stream to its end and leaves it open, so a zip stream can go on to its next
     * entry.
     */
    public static byte[] InputStreamTOByte(InputStream in) throws IOException {
        return StreamTool.read(in);
    }

    /**
     * UTF-8 bytes of the text.
     */
    public static byte[] StringTOByte(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A stream over the UTF-8 bytes of the text.
     */
    public static InputStream StringTOInputStream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
