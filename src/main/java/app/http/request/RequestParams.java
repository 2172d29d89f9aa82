/*
 * Holds one request's fixed URL and body, plus the response stored afterwards through
 * saveResponse.
 */
package app.http.request;

import cn.apps.quicklibrary.custom.http.ResponseBean;

/**
 * 一次请求的参数，以及它最后得到的结果
 */
public class RequestParams {
    public final String url;
    public final String body;
    /**
     * Volatile, so a response saved on one thread is seen by readers on another.
     */
    public volatile ResponseBean response;

    public RequestParams(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public void saveResponse(ResponseBean response) {
        this.response = response;
    }
}
