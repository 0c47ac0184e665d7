package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the server's time stamps (epoch seconds, as strings).
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * Formats a time stamp in epoch seconds with the pattern, e.g. "1700000000" with "yyyy-MM-dd";
     * an empty or non-numeric stamp gives "".
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.trim().isEmpty()) {
            return "";
        }
        try {
            long s = Long.parseLong(seconds.trim());
            return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(s * 1000L));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
