/*
 * Rewrites each outgoing request before it is sent: a request whose URL starts with the client's
 * base URL gets the token from the PersistentCookieJar singleton, then headers from the client's
 * RequestHook are added where the request lacks them. The token goes into the form body for form
 * requests, into the query string for GET, and into a JSON body otherwise. With no base-URL match,
 * no token, or no hook, that step returns the request unchanged.
 */
package app.interceptor;

import android.text.TextUtils;

import app.http.HttpClient;
import app.cookie.PersistentCookieJar;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;

import org.json.JSONObject;

/**
 * 前置拦截器,用于给请求添加token和公共请求头
 *
 */
public class RequestRewriteInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The token rewrite runs first, so addHeaders works on the rebuilt request, whose headers
        // newBuilder carries over.
        request = rewriteRequest(request);
        request = addHeaders(request);
        return chain.proceed(request);
    }

    public final Request addHeaders(Request request) {
        RequestHook requestListener = HttpClient.getInstance().getListener();
        if (requestListener == null) {
            return request;
        }
        Map<String, String> headers = requestListener.getHeaders();
        if (headers == null || headers.isEmpty()) {
            return request;
        }
        Request.Builder builder = request.newBuilder();
        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            // Headers the caller already set win: a hook header is added only when the request has
            // no non-empty value for that name, and entries with an empty key or value are
            // dropped.
            if (!TextUtils.isEmpty(request.header(key))) {
                continue;
            }
            builder.addHeader(key, value);
        }
        request = builder.build();
        return request;
    }

    public final Request rewriteRequest(Request request) throws IOException {
        // Only URLs starting with the base URL get the token.
        if (!request.url().toString().startsWith(HttpClient.getInstance().getBaseUrl())) {
            return request;
        }

        String token = PersistentCookieJar.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return request;
        }

        // The form check comes before the method check, so a form body takes the form path
        // whatever the method; any other non-GET request goes to the JSON path.
        if (request.body() instanceof FormBody) {
            request = addTokenToForm(request, token);
        } else if ("GET".equals(request.method())) {
            request = addTokenToQuery(request, token);
        } else {
            request = addTokenToJsonBody(request, token);
        }
        return request;
    }

    public final Request addTokenToForm(Request request, String token) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        FormBody formBody = (FormBody) request.body();
        for (int i = 0; i < formBody.size(); i++) {
            formBuilder.add(formBody.name(i), formBody.value(i));
        }
        formBuilder.add("token", token);
        // Copies every field, then appends token, so a=1 becomes a=1&token=t; post() makes the
        // rebuilt request a POST.
        return request.newBuilder().post(formBuilder.build()).build();
    }

    public final Request addTokenToQuery(Request request, String token) {
        // Appends rather than replaces: /list?page=2 becomes /list?page=2&token=t.
        HttpUrl httpUrl = request.url().newBuilder().addQueryParameter("token", token).build();
        return request.newBuilder().url(httpUrl).build();
    }

    public final Request addTokenToJsonBody(Request request, String token) throws IOException {
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            return request;
        }
        // Reads the whole body into memory as UTF-8; put overwrites an existing token key, the
        // result is posted with the client's JSON media type, and a body that is not a JSON object
        // leaves the request unchanged.
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        String body = buffer.readUtf8();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(body);
            jsonObject.put("token", token);
            requestBody = RequestBody.create(HttpClient.JSON_MEDIA_TYPE, jsonObject.toString());
            return request.newBuilder().post(requestBody).build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }
}
