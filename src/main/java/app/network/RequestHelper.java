/*
 * Builds an HttpRequest with the settings shared by the API calls, leaving the body and execution
 * to the caller.
 */
package app.network;

import android.content.Context;

import app.callback.ResponseCallback;
import app.http.HttpRequest;

import com.google.gson.reflect.TypeToken;

public class RequestHelper {

    public static <T> HttpRequest createRequest(Context context, String url, TypeToken<T> type, ResponseCallback callback) {

        HttpRequest request = HttpRequest.newRequest();
        request.setUrl(url);
        request.setResponseType(type.getType());
        // The tag is the context's toString(), which ties the request to that context instance.
        request.setTag(context.toString());
        request.setShowLoading(false);
        request.setRetryEnabled(false);
        request.setCallback(callback);

        return request;
    }
}
