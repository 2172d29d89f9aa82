package app.interceptor;

import java.lang.reflect.Type;
import java.util.Map;

import app.callback.ResponseCallback;
import app.http.request.RequestParams;

import okhttp3.Callback;

/**
 *
 * 网络请求hook
 */
public interface RequestHook {

    /**
     * 创建Callback
     */
    Callback createCallback(String tag, ResponseCallback callback, Type type,
                            RequestParams requestParams, boolean isGraphQl,
                            boolean isRetry, boolean isCache);

    /**
     * @return 添加请求头
     */
    Map<String, String> getHeaders();
}
