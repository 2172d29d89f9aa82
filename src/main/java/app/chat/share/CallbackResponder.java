/*
 * Builds the JSON replies sent back to the JavaScript side through a dsbridge CompletionHandler.
 * Failure replies carry code 0 and success replies code 1, each with a msg string, and
 * completeWithData also adds a parsed data object. Every method completes the handler once,
 * including when putting a key throws; in that case the reply goes out with whatever keys were set
 * before the error.
 */
package app.chat.share;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import app.util.Logger;


import wendu.dsbridge.CompletionHandler;

import app.common.LoginFlowUtil;

import org.json.JSONException;

public class CallbackResponder {

    /**
     * Logs the exception only when one is given, then always sends the generic failure reply, so a
     * null exception still completes the handler.
     */
    public static void handleError(Exception e, CompletionHandler<Object> jsCallback) {
        if (e != null) {
            LoginFlowUtil.logDebug(e.toString());
        }
        completeFailed(jsCallback);
    }

    /**
     * Passes a fastjson object straight to the handler; HttpRequestHelper uses it for its network
     * failure replies.
     */
    @Deprecated
    public static void completeWithJson(CompletionHandler<Object> jsCallback, JSONObject jsonObject) {
        jsCallback.complete(jsonObject);
    }

    /**
     * Hands over a prebuilt org.json result unchanged, as produced by ResponseJsonBuilder for a
     * finished HTTP call.
     */
    public static void completeWithResult(CompletionHandler<Object> jsCallback, org.json.JSONObject result) {
        jsCallback.complete(result);
    }


    public static void completeFailed(CompletionHandler<Object> jsCallback) {
        org.json.JSONObject returnJson = new org.json.JSONObject();
        try {
            returnJson.put("code", 0);
            returnJson.put("msg", "failed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.complete(returnJson);
    }

    /**
     * Unlike the other replies, code is put as a string here, so the JavaScript side sees for
     * example "500" rather than a number; the reply is also logged before completing.
     */
    public static void completeWithError(CompletionHandler<Object> jsCallback, String code, String message) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.logWebView("errorHanlder: " + jsonObject);
        jsCallback.complete(jsonObject);
    }


    /**
     * A null or empty message falls back to "failed", which makes the reply the same as
     * completeFailed.
     */
    public static void completeWithMessage(CompletionHandler<Object> jsCallback, String message) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("msg", TextUtils.isEmpty(message) ? "failed" : message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.complete(jsonObject);
    }


    public static void completeParamNull(CompletionHandler<Object> jsCallback) {
        org.json.JSONObject returnJson = new org.json.JSONObject();
        try {
            returnJson.put("code", 0);
            returnJson.put("msg", "param is null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.complete(returnJson);
    }

    public static void completeSuccess(CompletionHandler<Object> jsCallback) {
        org.json.JSONObject returnJson = new org.json.JSONObject();
        try {
            returnJson.put("code", 1);
            returnJson.put("msg", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.complete(returnJson);
    }

    public static void completeWithData(CompletionHandler<Object> jsCallback, String dataString) {
        org.json.JSONObject returnJson = new org.json.JSONObject();
        try {
            returnJson.put("code", 1);
            returnJson.put("msg", "success");
            // If dataString is not valid JSON the constructor throws, the catch swallows it, and
            // the reply still goes out as code 1 success with no data key.
            returnJson.put("data", new org.json.JSONObject(dataString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.complete(returnJson);
    }

}
