/*
 * User-facing messages for a failed network call and for an empty server response.
 */
package app.ui.http;

/**
 * 网络请求的提示文字
 */
public class Constants {
    public static final String NETWORK_ERROR_MESSAGE = "网络异常，请检查网络后重试";
    public static final String EMPTY_RESPONSE_MESSAGE = "服务器返回数据为空";
}
