/*
 * Reads an OkHttp request body into a string by writing it into an okio Buffer.
 */
package app.http;

import java.io.IOException;

import okhttp3.Request;
import okio.Buffer;

/**
 * 请求工具
 */
public class RequestUtils {

    /** The request body as text, "" when there is none or it cannot be read. */
    public static String requestBodyToString(Request request) {
        if (request.body() == null) {
            return "";
        }
        try {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            // Decoded as UTF-8, whatever charset the content type names.
            return buffer.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }
}
