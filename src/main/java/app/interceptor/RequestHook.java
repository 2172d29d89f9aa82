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
    Callback createCallback(String url, ResponseCallback callback, Type type,
                            RequestParams requestParams, boolean mTransform,
                            boolean mCache, boolean mHttpAll);

    /**
     * @return 添加请求头
     */
    Map<String, String> getHeaders();
}
