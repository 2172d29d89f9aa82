/*
 * Turns a finished OkHttp call into the org.json reply sent to JavaScript. The top level holds
 * code 1 and msg success for a successful status, otherwise code 0 and fail. Its data object
 * echoes the request (url, headers, body) and holds the response body under data or error, the
 * status code and text, and the response headers.
 */
package app.chat.share;

import android.text.TextUtils;

import app.http.RequestUtils;
import app.util.JsonUtils;

import org.json.JSONObject;

import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

public class ResponseJsonBuilder {

    /**
     * string is the response body that was already read. Any exception while building leaves the
     * reply with the keys set so far, plus an exception entry.
     */
    public static JSONObject buildResultJson(Call call, Response response, String string) {
        JSONObject results = new JSONObject();
        try {
            if (response.isSuccessful()) {
                results.put("code", 1);
                results.put("msg", "success");
            } else {
                results.put("code", 0);
                results.put("msg", "fail");
            }

            JSONObject data = new JSONObject();

            JSONObject req = new JSONObject();
            req.put("url", response.request().url().toString());
            //粗略构建http请求包，包括 url、请求头和请求体
            Headers requestHeaders = response.request().headers();
            if (requestHeaders != null && requestHeaders.names() != null) {

                // Each header name appears once, with the value that get returns for it, so a
                // header sent several times keeps only one value.
                Iterator<String> reqIt = requestHeaders.names().iterator();
                JSONObject contentObject = new JSONObject();
                while (reqIt.hasNext()) {
                    String requestKey = reqIt.next();
                    String requestValue = requestHeaders.get(requestKey);
                    contentObject.put(requestKey, requestValue);
                }
                req.put("headers", contentObject);
            }

            if (response.request().body() != null) {
                String requestBody = RequestUtils.requestBodyToString(response.request());
                // An empty request body is echoed as an empty string; otherwise it is parsed with
                // JsonUtils.
                req.put("data", TextUtils.isEmpty(requestBody) ? "" : JsonUtils.parseJsonObject(requestBody));
            }

            data.put("request", req);
            if (!TextUtils.isEmpty(string) && string.contains("\n")) {
                // Newlines are removed before the type checks, so a pretty-printed JSON body is
                // checked as a single line.
                string = string.replaceAll("\n", "");
            }
            // The body is stored parsed when it is a JSON object or array, and as plain text
            // otherwise. The key is data for a successful status and error for any other; for
            // example, a 404 with {"m":1} gives error {m:1} and status 404.
            if (JsonUtils.isJsonObject(string)) {
                if (response.isSuccessful()) {
                    data.put("data", JsonUtils.parseJsonObject(string));
                } else {
                    data.put("error", JsonUtils.parseJsonObject(string));
                }
            } else if (JsonUtils.isJsonArray(string)) {
                if (response.isSuccessful()) {
                    data.put("data", JsonUtils.parseJsonArray(string));
                } else {
                    data.put("error", JsonUtils.parseJsonArray(string));
                }
            } else {
                if (response.isSuccessful()) {
                    data.put("data", string);
                } else {
                    data.put("error", string);
                }
            }
            data.put("status", response.code());
            data.put("statusText", response.message());

            //粗略构建http返回包，include 状态码，状态消息和返回响应头，返回结果体
            Headers headers = response.headers();
            if (headers != null && headers.names() != null) {

                Iterator<String> it = headers.names().iterator();
                JSONObject contentObject = new JSONObject();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = headers.get(key);
                    contentObject.put(key, value);
                }
                data.put("headers", contentObject);
            }

            results.put("data", data);

        } catch (Exception e) {
            try {
                results.put("exception", e.toString());
            } catch (Exception ee) {
            }
        }
        return results;
    }


}
