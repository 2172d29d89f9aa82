/*
 * Runs HTTP requests that JavaScript asks for and turns their outcomes into bridge replies. Each
 * request method merges the caller's headers and builds the URL or body from the fastjson request
 * object, then hands the call to HttpClient on ThreadExecutor so the calling thread is not
 * blocked. newCallback ties the OkHttp outcome back to the same CompletionHandler: a failed call
 * becomes a code 0 reply with a reason, and any response, successful or not, goes through
 * ResponseJsonBuilder. The keys headers, data, data.params, data.fcFilePaths and isUploadFile form
 * the contract with the JavaScript caller.
 */
package app.chat.share;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvenix.buhuoapp.R;

import app.base.core.common.callback.ResponseMessages;
import app.http.HttpClient;
import app.base.core.tools.thread.ThreadExecutor;
import app.util.UrlUtils;


import wendu.dsbridge.CompletionHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpRequestHelper {
    /**
     * Alias for jsonToMap; returns null for null input.
     */
    public static Map toMap(JSONObject data) {
        return jsonToMap(data);
    }

    /**
     * Alias for newCallback.
     */
    public static Callback buildCallback(final Context context, final CompletionHandler callback, final String url, final JSONObject jsonData) {
        return newCallback(context, callback, url, jsonData);
    }

    /**
     * Headers and the optional data object are read on the calling thread before the request is
     * queued; data is sent as a JSON string body, or as an empty string when it is absent.
     */
    public static void deleteRequest(final Context context, final CompletionHandler<Object> callback, final String url, final JSONObject jsonData) {
        Map headers = new HashMap();
        mergeHeaders(jsonData, headers);

        JSONObject requestData = jsonData.getJSONObject("data");

        //处理请求网络阻塞的问题需要在一个新的线程里面去请求拿数据
        ThreadExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().delete(url, requestData == null ? "" : requestData.toJSONString(), buildCallback(context, callback, url, jsonData), context.toString(), headers);
            }
        });
    }

    public static void getRequest(final Context context, final CompletionHandler<Object> callback, String url, final JSONObject jsonData) {
        if (jsonData != null && jsonData.containsKey("data")
                && jsonData.getJSONObject("data").containsKey("params")) {
            JSONObject jsonObject = jsonData.getJSONObject("data").getJSONObject("params");
            Set<String> keys = jsonObject.keySet();
            Iterator<String> it = keys.iterator();
            int index = 0;
            while (it.hasNext()) {
                String key = it.next();
                if (index == 0 && !url.contains("?")) {
                    url += ("?" + key + "=" + Uri.encode(jsonObject.get(key).toString()));
                } else {
                    url += ("&" + key + "=" + Uri.encode(jsonObject.get(key).toString()));
                }
                index++;
            }
        }

        Map headers = new HashMap();
        mergeHeaders(jsonData, headers);

        // A final copy is needed because url is reassigned above and the Runnable can capture only
        // effectively final locals.
        final String finalUrl = url;
        ThreadExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().get(finalUrl, buildCallback(context, callback, finalUrl, jsonData), context.toString(), headers, null);
            }
        });
    }

    public static Callback newCallback(final Context context, final CompletionHandler<Object> callback, final String url, final JSONObject object) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String extMessage;
                // A cancelled call gets a fixed message. Otherwise the message depends on
                // connectivity: no network gives the network error text, and a working network
                // means the failure is reported with the app's timeout string.
                if (call.isCanceled()) {
                    extMessage = "\u7528\u6237\u4e3b\u52a8\u53d6\u6d88\u63a5\u53e3\u8bf7\u6c42";
                } else if (!UrlUtils.isNetworkAvailable(context)) {
                    extMessage = ResponseMessages.NETWORK_ERROR;
                } else {
                    extMessage = context.getString(R.string.response_overtime);
                }
                JSONObject jobj = new JSONObject();
                jobj.put("code", 0);
                jobj.put("msg", extMessage);
                if (e != null) {
                    // The exception text is attached so the JavaScript side can see the underlying
                    // cause.
                    jobj.put("exception", e.toString());
                }
                CallbackResponder.completeWithJson(callback, jobj);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read here and passed to
                // ResponseJsonBuilder; non-2xx responses arrive here as well and are reported
                // there with code 0.
                String body = response.body().string();

                org.json.JSONObject results = ResponseJsonBuilder.buildResultJson(call, response, body);

                CallbackResponder.completeWithResult(callback, results);

            }
        };
    }

    /**
     * Header names are compared ignoring case, so content-type also counts; with no such header
     * the empty string makes postRequest send a JSON body.
     */
    public static String getContentType(JSONObject jsonData) {
        if (jsonData.containsKey("headers")) {
            JSONObject jsonObject = jsonData.getJSONObject("headers");
            for (Map.Entry<String, Object> item : jsonObject.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(item.getKey().toString())) {
                    return item.getValue().toString();
                }
            }
        }

        return "";
    }

    /**
     * Copies every caller header as a string, replacing any existing key, then always adds
     * isFcWebRequest=1; because it is put last, it overrides a caller value with the same name.
     */
    public static void mergeHeaders(JSONObject jsonData, Map<String, String> headers) {
        if (jsonData.containsKey("headers")) {
            JSONObject jsonObject = jsonData.getJSONObject("headers");
            for (Map.Entry<String, Object> item : jsonObject.entrySet()) {
                if (headers.containsKey(item.getKey())) {
                    headers.remove(item.getKey().toString());
                }
                headers.put(item.getKey().toString(), item.getValue().toString());
            }
        }
        headers.put("isFcWebRequest", "1");
    }

    /**
     * Values are converted with toString, so nested objects and arrays become their JSON text; for
     * example, {a:1, b:[2]} gives a="1" and b="[2]".
     */
    public static Map<String, String> jsonToMap(JSONObject postBody) {
        if (postBody == null) {
            return null;
        }

        Set keySet = postBody.entrySet();
        Map<String, String> map = new HashMap<>();

        for (Object aKeySet : keySet) {
            Map.Entry entry = (Map.Entry) aKeySet;
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();
            map.put(key, value);
        }

        return map;
    }

    public static void postRequest(final Context context,
                                   final CompletionHandler<Object> callback,
                                   final String url,
                                   final JSONObject jsonData) {
        Map<String, String> headers = new HashMap<>();
        mergeHeaders(jsonData, headers);

        // Choice of body: isUploadFile comes first, then a form-urlencoded Content-Type; otherwise
        // the data object is posted as a JSON string.
        final String contentType = getContentType(jsonData);
        final JSONObject datas = jsonData.getJSONObject("data");
        final boolean isUploadFile = jsonData.getBooleanValue("isUploadFile");


        //处理请求网络阻塞的问题需要在一个新的线程里面去请求拿数据
        ThreadExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (isUploadFile) {
                    // Upload mode expects data.fcFilePaths to be an array of local file paths; the
                    // whole data object, including that array as text, is also sent as form
                    // fields.
                    JSONArray fcFilePaths = datas.getJSONArray("fcFilePaths");
                    ArrayList<String> picture = new ArrayList<>();
                    for (String path : (Iterable<String>) (Iterable) fcFilePaths) {
                        picture.add(path);
                    }
                    //上传文件的情况
                    Map<String, String> entityParam = toMap(datas);
                    HttpClient.getInstance().postImages(url, buildCallback(context, callback, url, jsonData), context.toString(), headers, entityParam, picture, null);

                } else if ("application/x-www-form-urlencoded".equalsIgnoreCase(contentType)) {
                    //json格式 转为 Map 类型数据；这个形式没有文件的传输
                    Map<String, String> entityParam = toMap(datas);
                    HttpClient.getInstance().postForm(url, entityParam, buildCallback(context, callback, url, jsonData), context.toString(), headers);
                } else {
                    HttpClient.getInstance().post(url, datas == null ? "" : datas.toJSONString(), buildCallback(context, callback, url, jsonData), context.toString(), headers);
                }
            }
        });
    }

}
