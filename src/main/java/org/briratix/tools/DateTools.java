package org.briratix.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具: 格式化, 解析, 日期加减, 时间差, 毫秒转换.
 * Parsing never throws a checked exception: bad input gives null.
 */
public class DateTools {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 格式化日期; null date gives null.
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 按中国时区 (Asia/Shanghai) 和 Locale.CHINA 格式化; null date gives null.
     */
    public static String format_CHINA(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return sdf.format(date);
    }

    /**
     * 字符串转日期; null when the text or pattern is null or the text does not parse.
     */
    public static Date strToDate(String s, String pattern) {
        if (s == null || pattern == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(s);
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 按指定时区解析; a null pattern means "yyyy-MM-dd HH:mm:ss", a null zone the default one.
     * null when the text does not parse.
     */
    public static Date getDateCurrentTimeZone(String s, TimeZone timeZone, String pattern) {
        if (s == null) {
            return null;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern);
            if (timeZone != null) {
                sdf.setTimeZone(timeZone);
            }
            return sdf.parse(s);
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 日期加减天数 (negative days go back); null date gives null.
     */
    public static Date getDateChange(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    /**
     * 日期加减秒数 (negative seconds go back); null date gives null.
     */
    public static Date getSecondChange(Date date, int seconds) {
        return add(date, Calendar.SECOND, seconds);
    }

    private static Date add(Date date, int field, int amount) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    /**
     * 该月最后一天, "yyyy-MM-dd"; null date gives null.
     */
    public static String getEndDayOfMonth(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(c.getTime(), "yyyy-MM-dd");
    }

    /**
     * "HH:mm:ss.xx" (ffmpeg 时长) 转毫秒; fewer fields ("mm:ss", "ss.x") are read from the right.
     * Text that does not parse (e.g. "N/A") gives 0.
     */
    public static long timeTolong(String time) {
        if (time == null) {
            return 0;
        }
        String t = time.trim();
        boolean negative = t.startsWith("-");
        if (negative) {
            t = t.substring(1);
        }
        String[] parts = t.split(":");
        if (parts.length > 3) {
            return 0;
        }
        try {
            double seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + Double.parseDouble(part);
            }
            long millis = Math.round(seconds * SECOND);
            return negative ? -millis : millis;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 毫秒转日期.
     */
    public static Date longToDate(long millis) {
        return new Date(millis);
    }

    /**
     * 毫秒转格式化字符串.
     */
    public static String longToDateString(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /**
     * 日期转毫秒; null gives 0.
     */
    public static long javaDateToLong(Date date) {
        return date == null ? 0 : date.getTime();
    }

    /**
     * 指定时间到当前时间的时长, as text. Each unit letter of the template is replaced by its
     * count: Y 年 (365 days), M 月 (30 days), W 周, d 天, h 时, m 分, s 秒; other characters are
     * kept. Units take their share largest first, only those present in the template, and the
     * smallest one present drops the rest. Example: "d天h时" for 26.5 hours gives "1天2时".
     * A time in the future counts the same as one as far in the past.
     */
    public static String timeDifference(long time, String template) {
        if (template == null) {
            return null;
        }
        long rest = Math.abs(System.currentTimeMillis() - time);
        char[] units = {'Y', 'M', 'W', 'd', 'h', 'm', 's'};
        long[] sizes = {365 * DAY, 30 * DAY, 7 * DAY, DAY, HOUR, MINUTE, SECOND};
        String result = template;
        for (int i = 0; i < units.length; i++) {
            if (template.indexOf(units[i]) >= 0) {
                long count = rest / sizes[i];
                rest = rest % sizes[i];
                result = result.replace(String.valueOf(units[i]), String.valueOf(count));
            }
        }
        return result;
    }

    /**
     * 两个时间 (毫秒) 相差的整天数, never negative.
     */
    public static long timeDifference(long time1, long time2) {
        return Math.abs(time2 - time1) / DAY;
    }

    /**
     * 今天到 day 天前的日期段, "yyyy-MM-dd - yyyy-MM-dd" (today first),
     * e.g. day 1 on 2016-08-08 gives "2016-08-08 - 2016-08-07".
     */
    public static String getTimeSizeByDay(int day) {
        return timeSize(day, "yyyy-MM-dd");
    }

    /**
     * 同 getTimeSizeByDay, 只含月日: "MM-dd - MM-dd".
     */
    public static String getTimeSizeByDay_MD(int day) {
        return timeSize(day, "MM-dd");
    }

    private static String timeSize(int day, String pattern) {
        Date now = new Date();
        return format(now, pattern) + " - " + format(getDateChange(now, -day), pattern);
    }
}
