/*
 * Times each call through the chain in nanoseconds and hands that time with the response headers
 * to syncServerTime, which is synchronized because parallel calls compare and set minResponseTime.
 */
package app.interceptor;

import android.text.TextUtils;

import com.app.core.support.time.ServerTime;
import app.util.Logger;

import java.io.IOException;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

/**
 * 响应耗时比之前的都短时,用response的Date头更新服务器时间
 *
 */
public class TimeSyncInterceptor implements Interceptor {

    /**
     * 已用于同步服务器时间的最短响应耗时
     */
    public long minResponseTime = Long.MAX_VALUE;

    public final synchronized void syncServerTime(long responseTime, Headers headers) {
        if (headers == null) {
            return;
        }
        // Equal or longer round trips are ignored, and the bar drops only once a Date header
        // parses: 80 ms sets the time, a later 120 ms is ignored, 50 ms sets it again.
        if (responseTime >= minResponseTime) {
            return;
        }
        String time = headers.get("Date");
        Logger.logTest("responseTime: " + responseTime);
        if (!TextUtils.isEmpty(time)) {
            Date date = HttpDate.parse(time);
            if (date != null) {
                ServerTime.getInstance().setServerTime(date.getTime());
                minResponseTime = responseTime;
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.nanoTime();
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        long responseTime = t2 - t1;

        syncServerTime(responseTime, response.headers());
        return response;
    }
}
