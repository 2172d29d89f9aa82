/*
 * Formats the current time with a new SimpleDateFormat per call, in the device's default locale
 * and time zone.
 */
package app.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The current time in the given pattern. */
    public static String formatDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String getToday() {
        // Date only: four-digit year, month and day joined by hyphens.
        return formatDate("yyyy-MM-dd");
    }
}
