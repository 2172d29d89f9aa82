/*
 * Forwards OkHttp logging-interceptor lines to the app logger under the okhttp3_logging tag,
 * dropping null or empty messages.
 */
package app.interceptor;

import android.text.TextUtils;

import app.util.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

public class NetworkLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Logger.logTagged("okhttp3_logging", message);
    }
}
