package org.briratix.tools.formatTool;

import org.briratix.tools.Xml4jTools;

/**
 * Xml formatter
 */
public class XmlFormatTool {
    /**
     * Format a xml string, returns null when it fails.
     *
     * @param xmlStr
     * @return
     */
    public static String format(String xmlStr) {

        // Exceptions from the constructor are outside the try and reach the caller.
        Xml4jTools xml4jTools = new Xml4jTools(xmlStr);

        // Failures in format() are printed and swallowed, so a null return is the only sign of
        // failure.
        try {
            return xml4jTools.format();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
