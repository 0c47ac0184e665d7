package org.briratix.tools;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 常用校验: 非空判断, 数字/布尔格式判断, 正则匹配等.
 * All methods are static and never throw; the public constructor only exists so that
 * templates can reach them through an instance (TempTools.getCheck()).
 */
public class Check {

    private static final Pattern URL_PATTERN = Pattern.compile("^(?i)(https?|ftp)://[^\\s/?#]+[^\\s]*$");

    public Check() {
    }

    /**
     * 非空判断. null is invalid; a CharSequence must have a length above 0 (no trimming);
     * a Collection or Map must not be empty; an array must have a length above 0;
     * a Boolean is judged by its value; any other object is valid.
     */
    public static boolean isValid(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() > 0;
        }
        if (obj instanceof Collection) {
            return !((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return !((Map<?, ?>) obj).isEmpty();
        }
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) > 0;
        }
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        return true;
    }

    /**
     * True when the map is not empty and holds a non-null value for the key.
     */
    public static boolean isValid_MapKey(Map<?, ?> map, Object key) {
        if (map == null || map.isEmpty()) {
            return false;
        }
        try {
            return map.get(key) != null;
        } catch (NullPointerException | ClassCastException e) {
            // maps that refuse a null key or a key of another type
            return false;
        }
    }

    /**
     * 是否为 int (Integer.parseInt 可解析); false for null.
     */
    public static boolean isInteger(String s) {
        if (s == null) {
            return false;
        }
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 是否为 long (Long.parseLong 可解析); false for null.
     */
    public static boolean isLong(String s) {
        if (s == null) {
            return false;
        }
        try {
            Long.parseLong(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 是否为 double (Double.parseDouble 可解析); false for null.
     */
    public static boolean isDouble(String s) {
        if (s == null) {
            return false;
        }
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 是否为布尔值: "true", "false", "1" or "0", case-insensitive.
     */
    public static boolean isBoolean(String s) {
        if (s == null) {
            return false;
        }
        return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false") || s.equals("1") || s.equals("0");
    }

    /**
     * 是否可由 new BigDecimal(s) 解析; false for null.
     */
    public static boolean isBigDecimal(String s) {
        if (s == null) {
            return false;
        }
        try {
            new BigDecimal(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 是否可由 new BigInteger(s) 解析; false for null.
     */
    public static boolean isBigInteger(String s) {
        if (s == null) {
            return false;
        }
        try {
            new BigInteger(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 是否为网址: an http, https or ftp URL with a host and no whitespace.
     */
    public static boolean isUrl(String s) {
        return s != null && URL_PATTERN.matcher(s).matches();
    }

    /**
     * 当前系统是否为 Windows (os.name contains "windows", any case).
     */
    public static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("windows");
    }

    /**
     * 正则匹配整个字符串; false when either argument is null or the regex is invalid.
     */
    public static boolean matches(String regex, String s) {
        if (regex == null || s == null) {
            return false;
        }
        try {
            return Pattern.matches(regex, s);
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
