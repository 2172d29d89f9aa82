package app.chat.share;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import app.util.Logger;


import wendu.dsbridge.JsCallback;

import app.common.LoginFlowUtil;

import org.json.JSONException;

public class CallbackResponder {

    public static void handleError(Exception e, JsCallback<Object> jsCallback) {
        if (e != null) {
            LoginFlowUtil.logDebug(e.toString());
        }
        completeFailed(jsCallback);
    }

    @Deprecated
    public static void completeWithJson(JsCallback<Object> jsCallback, JSONObject jsonObject) {
        jsCallback.complete(jsonObject);
    }

    public static void completeWithResult(JsCallback<Object> jsCallback, org.json.JSONObject string) {
        jsCallback.complete(string);
    }


    public static void completeFailed(JsCallback<Object> jsCallback) {
        org.json.JSONObject returnjson = new org.json.JSONObject();
        try {
            returnjson.put("code", 0);
            returnjson.put("msg", "failed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.complete(returnjson);
    }

    public static void completeWithError(JsCallback<Object> jsCallback, String type, String message) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("code", type);
            jsonObject.put("msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.logWebView("errorHanlder: " + jsonObject);
        jsCallback.complete(jsonObject);
    }


    public static void completeWithMessage(JsCallback<Object> jsCallback, String message) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("msg", TextUtils.isEmpty(message) ? "failed" : message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.complete(jsonObject);
    }


    public static void completeParamNull(JsCallback<Object> jsCallback) {
        org.json.JSONObject returnjson = new org.json.JSONObject();
        try {
            returnjson.put("code", 0);
            returnjson.put("msg", "param is null");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.complete(returnjson);
    }

    public static void completeSuccess(JsCallback<Object> jsCallback) {
        org.json.JSONObject returnJson = new org.json.JSONObject();
        try {
            returnJson.put("code", 1);
            returnJson.put("msg", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.complete(returnJson);
    }

    public static void completeWithData(JsCallback<Object> jsCallback, String dataString) {
        org.json.JSONObject returnJson = new org.json.JSONObject();
        try {
            returnJson.put("code", 1);
            returnJson.put("msg", "success");
            returnJson.put("data", new org.json.JSONObject(dataString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.complete(returnJson);
    }

}
