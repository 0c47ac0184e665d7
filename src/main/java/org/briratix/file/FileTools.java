package org.briratix.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;

import org.briratix.exception.RException;

/**
 * File name parts, readable sizes, and whole-file text reads and writes in UTF-8.
 */
public class FileTools {

    private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB", "PB" };

    /**
     * The file name without its extension: "B" from "B.class", "a.tar" from "a.tar.gz". A name
     * with no dot after its first character is returned whole.
     */
    public static String getFileName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The extension with its dot, ".js" from "a.js"; "" when the name has none.
     */
    public static String getFileformat(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }

    /**
     * The extension without its dot, "png" from "a.png"; "" when the name has none.
     */
    public static String getFileformatNP(File file) {
        String format = getFileformat(file);
        return format.isEmpty() ? format : format.substring(1);
    }

    /**
     * A size in bytes as text in the largest fitting 1024-based unit with up to two decimals,
     * e.g. 1536 gives "1.5 KB".
     */
    public static String getFileSize(double bytes) {
        int unit = 0;
        while (Math.abs(bytes) >= 1024 && unit < SIZE_UNITS.length - 1) {
            bytes /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(bytes) + " " + SIZE_UNITS[unit];
    }

    /**
     * Replaces the file's content with the text in UTF-8, creating the file if needed. A failure
     * is thrown as RException.
     */
    public static void writeFile(File file, String content) {
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            RException.run("writeFile", RException.getStackTraceInfo(e));
        }
    }

    /**
     * Reads a class-path resource, looked up from the root through the class's loader (for
     * example "template/class.btpl"), as UTF-8 text. A missing resource or a read failure is
     * thrown as RException.
     */
    public static String getJarFileContent(Class<?> cls, String path) {
        String name = path.startsWith("/") ? path.substring(1) : path;
        ClassLoader loader = cls.getClassLoader() != null ? cls.getClassLoader() : ClassLoader.getSystemClassLoader();
        try (InputStream in = loader.getResourceAsStream(name)) {
            if (in == null) {
                RException.run("getJarFileContent", "resource not found: " + name);
                return null;
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            RException.run("getJarFileContent", RException.getStackTraceInfo(e));
            return null;
        }
    }
}
