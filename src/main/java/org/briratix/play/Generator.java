/*
 * Writes Java method stubs, one per plain file directly inside a view directory: prefix, the file
 * name with a trailing ".html" stripped, "()", then suffix and a newline. With the defaults,
 * "index.html" becomes "public static void index() { render(); }". A missing path or a
 * non-directory yields "".
 */
package org.briratix.play;

import java.io.File;

import org.briratix.tools.Check;

/**
 * 生成器
 *
 *
 */
public class Generator {
    /**
     * 按约定生成view页面对应的action方法
     *
     * @param file
     */
    public static String viewGenerateController(File file, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder();
        if (file != null && file.exists() && file.isDirectory()) {

            File[] files = file.listFiles();
            if (Check.isValid(files)) {
                for (File f : files) {
                    if (f.isFile()) {
                        // Only a final ".html" is cut, so "a.html.bak" keeps its full name;
                        // subdirectories are skipped and the order follows listFiles.
                        sb.append(prefix).append(f.getName().replaceAll("\\.html$", "")).append("()").append(suffix).append("\n");
                    }
                }
            }
        }
        return sb.toString();
    }

    public static String viewGenerateController(File file) {
        return viewGenerateController(file, "public static void ", " { render(); }");
    }
}
