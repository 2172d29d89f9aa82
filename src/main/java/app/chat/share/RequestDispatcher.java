/*
 * Entry point for bridge HTTP calls. It checks the request object and its url, then routes by
 * method to HttpRequestHelper; a missing object, a missing url or another method is answered at
 * once with a failure reply.
 */
package app.chat.share;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class RequestDispatcher {

    public static void dispatch(Context context, JSONObject jsonData, CompletionHandler<Object> jsCallback) {
        if (jsonData == null) {
            CallbackResponder.completeParamNull(jsCallback);
            return;
        }

        String requestUrl = jsonData.getString("url");
        if (TextUtils.isEmpty(requestUrl)) {
            CallbackResponder.completeWithMessage(jsCallback, "url can not null");
            return;
        }
        if (!requestUrl.startsWith("http://")
                && !requestUrl.startsWith("https://")) {
            requestUrl = "https:" + requestUrl;
        }

        String method = jsonData.getString("method");
        // Method matching ignores case; a missing method is answered as unsupported, with the text
        // null in the message.
        if ("POST".equalsIgnoreCase(method)) {
            //"Content-Type" 为 header中传入
            HttpRequestHelper.postRequest(context, jsCallback, requestUrl, jsonData);
        } else if ("GET".equalsIgnoreCase(method)) {
            HttpRequestHelper.getRequest(context, jsCallback, requestUrl, jsonData);
        } else if ("DELETE".equalsIgnoreCase(method)) {
            HttpRequestHelper.deleteRequest(context, jsCallback, requestUrl, jsonData);
        } else {
            CallbackResponder.completeWithMessage(jsCallback, "method not supported: " + method);
        }
    }

}
