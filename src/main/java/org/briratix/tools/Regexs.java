package org.briratix.tools;

import java.util.regex.Pattern;

/**
 * Shared regular expressions and a whole-string match helper.
 */
public class Regexs {

    /**
     * Picture file extensions, matched with the leading dot and in any letter case, e.g. ".jpg"
     * or ".PNG".
     */
    public static final String MC_PIC = "(?i)\\.(jpg|jpeg|png|gif|bmp)";

    /**
     * True when the whole of {@code s} matches {@code regex}; false for a null {@code s}.
     */
    public static boolean matcher(String regex, String s) {
        if (s == null) {
            return false;
        }
        return Pattern.compile(regex).matcher(s).matches();
    }
}
