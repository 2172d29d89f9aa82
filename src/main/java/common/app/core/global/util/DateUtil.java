/*
 * Parses timestamps in the fixed pattern into epoch milliseconds, interpreted in the device's
 * default time zone.
 */
package common.app.core.global.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 把 "yyyy-MM-dd HH:mm:ss" 转为毫秒；空串或格式不符时返回 0。
     */
    public static long parseToMillis(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            // A new formatter is built per call. parse reads only from the start of the string, so
            // characters after a complete match are ignored rather than rejected.
            return new SimpleDateFormat(DEFAULT_FORMAT, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
