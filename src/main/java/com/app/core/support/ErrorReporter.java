/*
 * Writes single-line error entries to the error log for parse failures and HTTP errors, and sends
 * request logs to the long HTTP log. reportError is static; the other methods go through the
 * shared instance.
 */
package com.app.core.support;

import java.lang.reflect.Type;

import app.util.Logger;

/**
 * 错误上报：解析失败、HTTP 错误和请求日志写入错误日志
 */
public class ErrorReporter {
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public static void reportError(String message, String tag, String data, Type type, String errType) {
        // For example, errType "parse", message "bad" and tag "t" produce "[parse] bad tag=t
        // type=… data=…"; null arguments print as "null".
        Logger.logError(String.format("[%s] %s tag=%s type=%s data=%s", errType, message, tag, type, data));
    }

    public void reportHttpError(int code, String message, String url, String params, String body) {
        Logger.logError(String.format("http %d %s url=%s params=%s body=%s", code, message, url, params, body));
    }

    public void reportLog(String log) {
        Logger.logHttpLong(log);
    }
}
