package org.briratix.tools;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 数字与编号工具: UUID, 流水号, 掩码, 补位, 数字转字母/中文, 存储大小, 随机颜色.
 */
public class Maths {

    private static final String[] CN_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] CN_UNITS = {"", "十", "百", "千"};
    private static final String[] CN_SECTIONS = {"", "万", "亿", "万亿", "亿亿"};
    private static final String[] STORAGE_UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

    /**
     * 36 位 UUID (with dashes).
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 32 位 UUID: lowercase hex, no dashes.
     */
    public static String getUUID32() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 64 位随机串: two 32-character UUIDs.
     */
    public static String getUUID_64() {
        return getUUID32() + getUUID32();
    }

    /**
     * 流水号: prefix + time "yyMMddHHmmssSSS" + randomDigits random digits. When that is longer
     * than maxLength, the time part loses its leading characters; the prefix and the random
     * digits are always kept whole. A null prefix counts as "".
     * Example: ("00", 2, 20) gives 19 characters such as "00240131235959123" + "42".
     */
    public static String getTimeRandomKey(String prefix, int randomDigits, int maxLength) {
        String head = prefix == null ? "" : prefix;
        StringBuilder random = new StringBuilder();
        ThreadLocalRandom r = ThreadLocalRandom.current();
        for (int i = 0; i < randomDigits; i++) {
            random.append((char) ('0' + r.nextInt(10)));
        }
        String time = new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date());
        int room = maxLength - head.length() - random.length();
        if (room < time.length()) {
            time = room <= 0 ? "" : time.substring(time.length() - room);
        }
        return head + time + random;
    }

    /**
     * 从 start 起 count 个字符替换为 "*" (clamped to the text); null gives null.
     * Example: ("13812345678", 3, 4) gives "138****5678".
     */
    public static String toAsterisk(String s, int start, int count) {
        if (s == null) {
            return null;
        }
        int from = Math.max(0, Math.min(start, s.length()));
        int to = Math.max(from, Math.min(s.length(), from + Math.max(0, count)));
        return s.substring(0, from) + "*".repeat(to - from) + s.substring(to);
    }

    /**
     * n 个 "0" (DecimalFormat 小数位); n <= 0 gives "".
     */
    public static String fillseats(int n) {
        return fillseats(n, "0");
    }

    /**
     * n 个 c; n <= 0 or null c gives "".
     */
    public static String fillseats(int n, String c) {
        if (n <= 0 || c == null) {
            return "";
        }
        return c.repeat(n);
    }

    /**
     * 按 digit 位从左划分字符串, the last part may be shorter: ("12345", 2) gives
     * ["12", "34", "5"]. null gives null; digit <= 0 gives the whole text as one part.
     */
    public static String[] toArrayByDigit(String str, int digit) {
        if (str == null) {
            return null;
        }
        if (digit <= 0 || str.length() <= digit) {
            return new String[]{str};
        }
        int n = (str.length() + digit - 1) / digit;
        String[] parts = new String[n];
        for (int i = 0; i < n; i++) {
            parts[i] = str.substring(i * digit, Math.min(str.length(), (i + 1) * digit));
        }
        return parts;
    }

    /**
     * 数字字符串转字符数组; null gives an empty array.
     */
    public static char[] numToArray(String num) {
        return num == null ? new char[0] : num.toCharArray();
    }

    /**
     * 删除小数末尾的 0: "12.50" gives "12.5", "12.00" gives "12". Text that is not a number
     * is returned unchanged.
     */
    public static String M_MM(String num) {
        if (num == null) {
            return null;
        }
        try {
            return new BigDecimal(num.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return num;
        }
    }

    /**
     * 数字转小写字母, Excel 列序: 1 = a, 26 = z, 27 = aa. num < 1 gives "".
     */
    public static String numToLetter(int num) {
        return numToLetter(num, false);
    }

    /**
     * 数字转字母, Excel 列序: 1 = A, 26 = Z, 27 = AA; upper or lower case. num < 1 gives "".
     */
    public static String numToLetter(int num, boolean isUp) {
        StringBuilder sb = new StringBuilder();
        char base = isUp ? 'A' : 'a';
        int n = num;
        while (n > 0) {
            n--;
            sb.append((char) (base + n % 26));
            n /= 26;
        }
        return sb.reverse().toString();
    }

    /**
     * 存储大小转换: bytes to text with up to two decimals, e.g. 1536 gives "1.5 KB".
     * Negative sizes give "0 B".
     */
    public static String convertStorage(long bytes) {
        if (bytes <= 0) {
            return "0 B";
        }
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < STORAGE_UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(size) + " " + STORAGE_UNITS[unit];
    }

    /**
     * 数字转中文: 10 gives "十", 1001 gives "一千零一", 100000001 gives "一亿零一",
     * negative numbers start with "负".
     */
    public static String numberToChinese(long num) {
        String digits = Long.toString(num);
        boolean negative = digits.startsWith("-");
        if (negative) {
            digits = digits.substring(1);
        }
        int sectionCount = (digits.length() + 3) / 4;
        StringBuilder sb = new StringBuilder();
        boolean needZero = false;
        for (int i = sectionCount - 1; i >= 0; i--) {
            int end = digits.length() - i * 4;
            int section = Integer.parseInt(digits.substring(Math.max(0, end - 4), end));
            if (section == 0) {
                needZero = sb.length() > 0;
                continue;
            }
            if (sb.length() > 0 && (needZero || section < 1000)) {
                sb.append(CN_DIGITS[0]);
            }
            sb.append(sectionToChinese(section)).append(CN_SECTIONS[i]);
            needZero = false;
        }
        if (sb.length() == 0) {
            return CN_DIGITS[0];
        }
        String result = sb.toString();
        if (result.startsWith("一十")) {
            result = result.substring(1);
        }
        return negative ? "负" + result : result;
    }

    /**
     * 0 < section < 10000, without leading zero.
     */
    private static String sectionToChinese(int section) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int pos = 3; pos >= 0; pos--) {
            int d = (section / (int) Math.pow(10, pos)) % 10;
            if (d == 0) {
                zero = sb.length() > 0;
                continue;
            }
            if (zero) {
                sb.append(CN_DIGITS[0]);
                zero = false;
            }
            sb.append(CN_DIGITS[d]).append(CN_UNITS[pos]);
        }
        return sb.toString();
    }

    /**
     * 随机颜色 "#RRGGBB".
     */
    public static String getRandomColor() {
        return String.format("#%06X", ThreadLocalRandom.current().nextInt(0x1000000));
    }
}
