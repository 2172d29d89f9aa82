/*
 * Wraps a raw string map of payment results. The constructor keeps a JSON copy of the whole map
 * and picks out resultStatus, result and memo by exact key match. toString prints those three.
 */
package com.renvenix.buhuoapp.data.model;

import android.text.TextUtils;

import cn.apps.quicklibrary.custom.bean.BaseModel;

import app.util.JsonUtils;

import java.util.Map;

public class PayResult extends BaseModel {
    private String json;
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves every field null, including json.
        if (rawResult == null) return;
        json= JsonUtils.toJson(rawResult, Map.class);
        // Keys other than the three are ignored here, but they still appear in the JSON copy.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
    public String getJson() {
        return json;
    }
    public String getResultStatus() {
        return resultStatus;
    }
    public String getMemo() {
        return memo;
    }
    public String getResult() {
        return result;
    }
}
