/*
 * Text helpers for requests and responses, plus pulling a message out of a JSON error body.
 */
package app.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应工具
 */
public class ResponseUtils {

    /**
     * Delegates to RequestUtils, with the same results.
     */
    public static String requestBodyToString(Request request) {
        return RequestUtils.requestBodyToString(request);
    }

    /** A text body read without consuming it; "" for binary bodies. */
    public static String responseBodyToString(Response response) throws IOException {
        MediaType type = response.body() == null ? null : response.body().contentType();
        // For example, image/png returns "", while application/json and text/plain are read. A
        // body with no content type is read too.
        if (type != null && !"text".equals(type.type()) && !type.subtype().contains("json")
                && !type.subtype().contains("xml") && !type.subtype().contains("javascript")) {
            return "";
        }
        // peekBody copies the body, so the caller can still consume the response. Long.MAX_VALUE
        // puts no size cap on the copy.
        return response.body() == null ? "" : response.peekBody(Long.MAX_VALUE).string();
    }

    /** The message of a JSON error body ("message", "Message", "msg" or "res_msg"), else the status code. */
    public static String extractErrorMessage(String body, int code) {
        // Invalid JSON or a null body falls through to the status code, so a body of oops with
        // code 500 yields "500".
        try {
            JSONObject json = new JSONObject(body);
            // Keys are tried in this order, and an empty value counts as missing.
            for (String key : new String[]{"message", "Message", "msg", "res_msg"}) {
                if (json.has(key) && json.optString(key).length() > 0) {
                    return json.optString(key);
                }
            }
        } catch (JSONException | NullPointerException ignored) {
        }
        return String.valueOf(code);
    }
}
