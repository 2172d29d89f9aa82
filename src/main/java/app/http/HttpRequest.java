/*
 * A mutable holder of request settings that is passed whole to HttpClient.execute. By default a
 * request is asynchronous, retries after connection failures, may use the HTTP cache and has no
 * dialog. Several setters are aliases that write the same field.
 */
package app.http;

import app.callback.ResponseCallback;

import java.lang.reflect.Type;

/**
 * 一次网络请求：设置好地址、请求体、返回类型和回调后由 execute() 发出。有请求体时 POST JSON，否则 GET；
 * 没有返回类型时，回调收到响应体的 InputStream。
 */
public class HttpRequest {
    private String url;
    private String body;
    private String tag;
    /**
     * Null means the callback receives an InputStream. Otherwise the RequestHook callback gets
     * this type to parse into.
     */
    private Type type;
    /**
     * May be null, and HttpClient then drops the failures it creates itself.
     */
    private ResponseCallback callback;
    private boolean showDialog;
    /**
     * true makes execute enqueue the call. false runs it on the calling thread and blocks that
     * thread.
     */
    private boolean async = true;
    /**
     * When false, HttpClient sends through a derived client with retryOnConnectionFailure off.
     */
    private boolean retryEnabled = true;
    /**
     * When false, the request is sent with CacheControl.FORCE_NETWORK.
     */
    private boolean useCache = true;

    /**
     * create and newRequest are equivalent, and both return a fresh request with the defaults.
     */
    public static HttpRequest create() {
        return new HttpRequest();
    }

    public static HttpRequest newRequest() {
        return new HttpRequest();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** The page that started the request (its toString()); results for a closed page are dropped. */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** Where the result goes: the tag of the page that receives it. */
    public void setDestination(String destination) {
        this.tag = destination;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Same field as setType.
     */
    public void setResponseType(Type type) {
        this.type = type;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /** Whether the caller shows a loading dialog for it; the request itself shows none. */
    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * Alias of setShowDialog.
     */
    public void setShowLoading(boolean showLoading) {
        this.showDialog = showLoading;
    }

    /**
     * Alias of setShowDialog.
     */
    public void setShowProgress(boolean showProgress) {
        this.showDialog = showProgress;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * Sends through the shared HttpClient, which reads every field at this moment.
     */
    public void execute() {
        HttpClient.getInstance().execute(this);
    }
}
