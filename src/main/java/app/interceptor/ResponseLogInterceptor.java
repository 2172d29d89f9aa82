/*
 * Times each call through the chain and logs the request with its response, then for non-2xx
 * responses extracts an error message, may show it as a toast, reports it and appends the log to a
 * file. In release builds successful responses skip all of this and return untouched. The request
 * headers httpAll, isNeedToast and isFcWebRequest switch long logging, toasts and the HTTP error
 * report, and bodies pass through the client's body encryptor decode when one is set.
 */
package app.interceptor;

import android.content.Context;
import android.text.TextUtils;

import app.ui.core.AppContext;
import app.http.HttpClient;
import app.http.ResponseUtils;
import com.app.core.support.ErrorReporter;
import app.util.StringUtils;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.ToastUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;

import org.json.JSONTokener;

/**
 * okhttp拦截器,用于打印请求日志
 *
 */
public class ResponseLogInterceptor implements Interceptor {

    static {
        Charset.forName("UTF-8");
    }

    /**
     * 格式化url
     *
     */
    public final String formatUrl(HttpUrl httpUrl) {
        String url = httpUrl.toString();
        return StringUtils.formatUrl(url);
    }

    /**
     * 格式化json格式
     */
    public final String formatBody(String body) {
        // Only JSON-like bodies are parsed; re-serializing drops whitespace, so { "a" : 1 }
        // becomes {"a":1}, and a parse failure keeps the original text.
        if (!JsonUtils.isJsonLike(body)) {
            return body;
        }
        try {
            Object json = new JSONTokener(body).nextValue();
            body = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return logAndProceed(chain, request);
    }

    public final Response logAndProceed(Chain chain, Request request) throws IOException {
        Context context = AppContext.getContext();

        // dealTime is wall-clock milliseconds around proceed, so it also counts later
        // interceptors, while costTime comes from the response's own sent and received timestamps.
        long t1 = System.currentTimeMillis();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            e.printStackTrace();
            // The failure is printed, then rethrown as it is so the caller sees its own type.
            throw e;
        }
        long t2 = System.currentTimeMillis();
        long dealTime = t2 - t1;

        // In release builds a 2xx response returns here unlogged; failures are always logged and
        // reported.
        if (AppContext.isRelease() && isSuccess(response)) {
            return response;
        }

        response = logResponse(context, chain, request, response, dealTime);
        return response;
    }

    /**
     * A null response counts as failure; 200 through 299 succeed, so 204 passes and 304 does not.
     */
    public final boolean isSuccess(Response response) {
        if (response == null) {
            return false;
        }
        return response.code() >= 200 && response.code() < 300;
    }

    public final void logRequestResponse(Context context, Request request, Response response, String responseBodyStr,
                                         String contentType,
                                         long dealTime) throws IOException {
        String requestParams = ResponseUtils.requestBodyToString(request);
        // A non-empty value in either header switches on long logging or error toasts
        // respectively.
        boolean httpAll = !TextUtils.isEmpty(request.header("httpAll"));
        boolean isNeedToast = !TextUtils.isEmpty(request.header("isNeedToast"));
        String url = formatUrl(request.url());
        StringBuilder sb = new StringBuilder(url);
        sb.append(" ,method=");
        sb.append(request.method());
        if (request.tag() != null && !request.tag().toString().contains("url=")) {
            sb.append(" ,tag=");
            sb.append(request.tag());
        }

        if (HttpClient.getInstance().getBodyEncryptor() != null) {
            requestParams = HttpClient.getInstance().getBodyEncryptor().decode(requestParams);
        }
        if (!TextUtils.isEmpty(requestParams)) {
            sb.append("\n参数: ");
            sb.append(requestParams);
        }
        // Size is the body's byte length in the platform charset divided by 1024, so 2048 bytes
        // logs as 2.000kb; an empty body logs 0.
        double size = TextUtils.isEmpty(responseBodyStr) ? 0 : (responseBodyStr.getBytes().length * 1.0 / 1024d);
        String responseMsg = String.format("\n%s: costTime=%s,dealTime=%s,code=%s,size=%.3fkb,",
                "耗时",
                response == null ? "" : (response.receivedResponseAtMillis() - response.sentRequestAtMillis()),
                dealTime,
                response == null ? "" : (response.code()),
                size);
        sb.append(responseMsg);
        if (HttpClient.getInstance().getBodyEncryptor() != null) {
            responseBodyStr = HttpClient.getInstance().getBodyEncryptor().decode(responseBodyStr);
        }

        if (!TextUtils.isEmpty(responseBodyStr)) {
            responseBodyStr = formatBody(responseBodyStr);
        }
        sb.append(responseBodyStr);
        if (httpAll) {
            Logger.logHttpLong(sb.toString());
        } else {
            Logger.logHttp(sb.toString());
        }
        // Everything below runs only for non-2xx responses.
        if (isSuccess(response)) {
            return;
        }

        String errorMessage = ResponseUtils.extractErrorMessage(responseBodyStr, response.code());

        if (isNeedToast && !TextUtils.isEmpty(errorMessage)) {
            ToastUtils.show(errorMessage);
        }
        String fcUrl = request.header("isFcWebRequest");
        // Requests carrying an isFcWebRequest header skip the HTTP error report but still get the
        // file log and the log report.
        if (TextUtils.isEmpty(fcUrl)) {
            ErrorReporter.getInstance().reportHttpError(response.code(), errorMessage, url, requestParams,
                    responseBodyStr);
        }
        FileUtils.writeHttpLog(sb.toString());
        ErrorReporter.getInstance().reportLog(sb.toString());
        sb.delete(0, sb.length());
    }

    /**
     * Reads the body text and content type, empty when none is declared, logs them, and returns
     * the same response object.
     */
    public final Response logResponse(Context context, Chain chain, final Request request, Response response,
                                      long dealTime) throws IOException {
        ResponseBody responseBody = response.body();
        String responseBodyStr = ResponseUtils.responseBodyToString(response);
        String contentType = responseBody.contentType() == null ? "" : responseBody.contentType().toString();
        logRequestResponse(context, request, response, responseBodyStr, contentType, dealTime);
        return response;
    }
}
