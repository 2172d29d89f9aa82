/*
 * Debug logging that sends messages to Log.d under fixed tags, one wrapper method per area such as
 * HTTP, database, push or web view. Output is controlled by the static enabled flag. That flag is
 * set only when a Logger is constructed, through getInstance, to true in non-release builds. Until
 * then enabled keeps its default false, and every call does nothing.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.ui.core.AppContext;

public class Logger {
    /**
     * volatile makes a fully constructed instance visible to other threads in the double-checked
     * getInstance.
     */
    public static volatile Logger instance;
    public static boolean enabled;

    public Logger(Context context) {
        // The constructor sets the shared static flag; the context argument is not used.
        enabled = !AppContext.isRelease();
    }
    //NIM
    public static void logNim(String msg) {
        logMessage("nim_tag", msg);
    }

    public static void logTagged(String tag, String msg) {
        logMessage(tag, msg);
    }

    public static void logDbError(String msg) {
        logMessage("error_db_tag", msg);
    }

    public static void logError(String msg) {
        logMessage("error_tag", msg);
    }

    /**
     * A null exception is ignored; otherwise only toString is logged, which holds the class and
     * message but no stack trace.
     */
    public static void logException(Exception e) {
        if (e != null) {
            logMessage("error_catch_exception", e.toString());
        }
    }
    //文件上传
    public static void logFileUpload(String msg) {
        logMessage("fileUpload_tag", msg);
    }
    //HTTP
    public static void logHttp(String msg) {
        logMessage("http_log", msg);
    }
    public static void logHttpLong(String msg) {
        logLongMessage("http_log", msg);
    }

	public static void logImage(String msg) {
		logMessage("image_tag", msg);
	}

    public static void logRouter(String msg) {
        logMessage("router_tag", msg);
    }

    public static void logWebView(String msg) {
        logMessage("webLog_tag", msg);
    }

    public static void logMixPush(String msg) {
        logMessage("mixPush_tag", msg);
    }

    public static void logTest(String msg) {
        logMessage("test_log", msg);
    }


    public static Logger getInstance(Context context) {
        if (instance == null) {
            synchronized (Logger.class) {
                if (instance == null) {
                    // The application context is passed, not the caller's, so the singleton holds
                    // no reference to an Activity.
                    instance = new Logger(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Log.d cuts off long entries, so messages longer than 3072 characters are written in
     * 3072-character pieces; a 7000-character message prints 0–3072, 3072–6144 and 6144–7000.
     */
    public static void logLongMessage(String tag, String msg) {
        // 是否开启日志输出
        if (!enabled) {
            return;
        }

        // Empty or null messages print a placeholder instead of passing an empty string to Log.d.
        if (TextUtils.isEmpty(msg)) {
            Log.d(tag, "println needs a message");
            return;
        }
        //为了避免输出信息过长无法全部输出, 可以分段输出
        if (msg.length() > 3072) {
            for (int i = 0; i < msg.length(); i += 3072) {
                // 最大的截取字符处
                int maxLogLine = i + 3072;
                // 计算实际的可截取长度
                maxLogLine = maxLogLine >= msg.length() ? msg.length() : maxLogLine;
                // 分段输出
                Log.d(tag, msg.substring(i, maxLogLine));
            }
        } else {
            Log.d(tag, msg);
        }
    }

    public static void logMessage(String tag, String msg) {
        // 是否开启日志输出
        if (!enabled) {
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            Log.d(tag, "println needs a message");
        } else {
            Log.d(tag, msg);
        }
    }
}
