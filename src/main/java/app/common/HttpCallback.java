/*
 * Turns each OkHttp response for a request into a success or failure on a ResponseCallback, posted
 * through AppContext's handler. onResponse and onFailure fill the shared ResponseBean field, then
 * route by status and body. GraphQL bodies go to parseGraphQLResponse, object bodies go to
 * parseRestfulResponse, other bodies go straight to deliverSuccess, and errors go to
 * dispatchError. Both delivery paths first check the request tag; if the tag is no longer allowed,
 * they drop the callback and hide progress instead of calling back. Both OkHttp entry points end
 * by storing the bean through params.saveResponse, and 401 replies and code 1011 notify the
 * registered logout listeners.
 */
package app.common;

import android.text.TextUtils;

import cn.apps.quicklibrary.custom.http.ResponseBean;

import com.renvenix.buhuoapp.data.model.GraphQLResponseDto;
import com.renvenix.buhuoapp.ui.activity.MainActivity;
import com.renvenix.buhuoapp.ui.activity.SelectLoginActivity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;

import app.http.RequestUtils;
import app.http.request.RequestParams;
import app.ui.core.AppContext;
import app.ui.core.ComponentManager;
import app.ui.dialog.ProgressHelper;
import app.ui.http.Constants;
import app.callback.ResponseCallback;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.ToastUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpCallback implements Callback {
    /**
     * Shared result bean for this request: code, description and raw body are written into it as
     * the response is handled. dispatchError passes this same object to the callback, so its
     * contents are whatever the last branch set.
     */
    public ResponseBean response = new ResponseBean();
    // 回调函数
    public ResponseCallback callback;
    // 返回数据类型
    public Type type;
    /**
     * Used only by logResponse, which hands the bean to params.saveResponse, so it must be
     * non-null by the time the call finishes.
     */
    public RequestParams params;
    // 是否弹出提示
    public boolean showErrorToast = true;
    // 业务错误码时是否弹出 msg 提示
    public boolean showErrorToastOnError = true;
    // 请求类型标记
    public String requestTag;
    // 是否是 GraphQl 请求
    public boolean graphql;

    public HttpCallback(String requestTag, ResponseCallback callback, Type type, RequestParams params,
            boolean showErrorToast, boolean showErrorToastOnError, boolean graphql) {
        this.callback = callback;
        this.type = type;
        this.params = params;
        this.showErrorToast = showErrorToast;
        this.showErrorToastOnError = showErrorToastOnError;
        this.requestTag = requestTag;
        this.graphql = graphql;
    }

    /**
     * 通知未登录监听
     */
    public final void notifyLogoutListeners() {
        // The listener list is read now but iterated later on the handler's thread; null entries
        // in it are skipped.
        List<AppContext.LogoutListener> logoutListeners = AppContext.getLogoutListeners();
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (AppContext.LogoutListener listener : logoutListeners) {
                    if (listener != null) {
                        listener.onLogout();
                    }
                }
            }
        });
    }

    /**
     * 解析错误消息
     */
    public final String parseErrorMessage(String errorMsg, Response response) {
        // 将原始错误数据保存
        try {
            // Stores the body as parsed by JSONTokener. If parsing throws, the exception is logged
            // and the bean keeps its earlier resultJson.
            this.response.setResultJson(new JSONTokener(errorMsg).nextValue().toString());
        } catch (JSONException e) {
            Logger.logException(e);
        }

        // A plain substring test, so these keys win over the status code whenever the body
        // mentions them. Key order is Message, message, res_msg; the status code (5xx) or text is
        // returned if none is found as a key.
        if (errorMsg.contains("message") || errorMsg.contains("Message")
                || errorMsg.contains("res_msg")) {
            // Default when no key is found or the parse fails. For example, a 502 reply yields
            // "502" and a 400 reply yields its reason phrase, such as "Bad Request".
            String message = response.code() >= 500 ? String.valueOf(response.code()) : response.message();
            try {
                // A body that is not a JSON object makes this throw, such as an array or text that
                // merely contains one of the words; the default above is then returned.
                JSONObject errorObj = new JSONObject(errorMsg);
                if (errorObj.has("Message")) {
                    message = errorObj.getString("Message");
                } else if (errorObj.has("message")) {
                    message = errorObj.getString("message");
                } else if (errorObj.has("res_msg")) {
                    message = errorObj.getString("res_msg");
                }
            } catch (JSONException e) {
                Logger.logException(e);
                e.printStackTrace();
                Logger.logHttp("dealErrorData: " + e.toString());
            }
            return message;
        } else if (response.code() >= 500) {
            return String.valueOf(response.code());
        } else if (response.code() >= 300 && response.code() < 500) {
            return response.message();
        } else {
            // Reached for codes below 300. An HTML page becomes the generic network message, and
            // any other text is returned as is.
            boolean isHtmlResponse = isHtml(errorMsg);
            if (isHtmlResponse) {
                return Constants.NETWORK_ERROR_MESSAGE;
            }
            return errorMsg;
        }
    }

    /**
     * 解析GraphQL响应
     */
    public final void parseGraphQLResponse(String result, String url) {
        // A body that does not map to the DTO yields null and goes to onError with the shared
        // bean's code and text.
        GraphQLResponseDto<?> dto = (GraphQLResponseDto<?>) JsonUtils.fromJsonLogged(result, type, url);

        if (dto == null) {
            dispatchError(this.response);
            return;
        }

        // 错误
        if (dto.getErrors() != null && !dto.getErrors().isEmpty()) {
            // Only the first error is inspected, both for the auth code and for the toast text.
            GraphQLResponseDto.ErrorsBean errorsBean = dto.getErrors().get(0);

            if (errorsBean.getExtensions() != null
                    && "UNAUTHENTICATED".equals(errorsBean.getExtensions().getCode())) {
                // The login screen is opened from MainActivity's stored instance, and processing
                // continues so the callback below is still reached.
                SelectLoginActivity.Companion.startLogin(MainActivity.instance);
            }

            if (showErrorToast) {
                ToastUtils.showToast(errorsBean.getMessage());
            }

            // GraphQL may return data next to errors, so data is checked field by field before
            // deciding between failure and success.
            if (dto.getData() != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");

                    @SuppressWarnings("unchecked")
                    Iterator<String> keys = data.keys();

                    boolean isAllNull = true;

                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = data.get(key);

                        // JSONObject keeps a JSON null as a value whose toString is "null", so
                        // explicit nulls count as empty. For example, {"data":{"a":null,"b":{}}}
                        // is not all null and is delivered as success.
                        if (value != null && !"null".equals(value.toString())) {
                            isAllNull = false;
                        }
                    }

                    if (isAllNull) {
                        handleGraphQLError(dto, errorsBean);
                    } else {
                        deliverSuccess(dto);
                    }
                } catch (JSONException e) {
                    // If the raw body cannot be re-read as an object holding a data object, the
                    // non-null DTO is still delivered as success.
                    deliverSuccess(dto);

                    e.printStackTrace();
                }
            } else {
                handleGraphQLError(dto, errorsBean);
            }
        } else {
            // With no errors, the DTO is delivered even when its data is null.
            deliverSuccess(dto);
        }
    }

    /**
     * 解析JSON响应
     */
    public final Object parseJson(String result, Type type, String url) {
        return JsonUtils.fromJsonLogged(result, type, url);
    }

    /**
     * 解析Restful响应
     */
    public final Object parseRestfulResponse(Response response, String result, Type type, String url) {
        try {
            int code = 0;
            Object resultObj = null;
            JSONObject object = new JSONObject(result);

            if (object.has("code")) {
                // Codes 0 and 200 are success, 1011 means logged out, and any other value is a
                // business error.
                code = (int) object.get("code");

                if (code == 0 || code == 200) {
                    resultObj = parseJson(result, type, url);

                    // The raw body is kept on the bean before delivery, so code that reads the
                    // bean sees the text behind the parsed result.
                    this.response.setResultData(result);

                    deliverSuccess(resultObj);
                } else if (code == 1011) {
                    final String message = getMessageFromJson(object);

                    notifyLogoutListeners();

                    // Code 1011 always gets the description "请登录"; the server's msg only reaches
                    // the user as the posted toast.
                    this.response.setErrorCode(code);
                    this.response.setErrorDesc("请登录");

                    AppContext.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(message) && showErrorToast) {
                                ToastUtils.showToast(AppContext.getContext(), message);
                            }
                        }
                    });

                    dispatchError(this.response);
                } else {
                    // The server's msg, else the description already on the shared bean, which
                    // onResponse sets to the empty-response text before parsing.
                    final String message = getMessageFromJson(object);
                    final String errorDesc = TextUtils.isEmpty(message) ? this.response.getErrorDesc() : message;

                    this.response.setResultData(result);
                    this.response.setErrorCode(code);
                    this.response.setErrorDesc(errorDesc);

                    dispatchError(this.response);

                    // Business errors are also written to the HTTP file log together with the
                    // request url and request body.
                    logRawResponse(response, result);
                }
            } else {
                // An object without a code field is treated as plain data and delivered as
                // success; the early return skips the msg toast below.
                resultObj = parseJson(result, type, url);

                this.response.setResultData(result);

                deliverSuccess(resultObj);

                return resultObj;
            }

            // The msg toast is gated by showErrorToast on success and by showErrorToastOnError on
            // a business error; a 1011 answer skips it only when its branch above has shown it.
            final String message = getMessageFromJson(object);

            if (!TextUtils.isEmpty(message)) {
                if (code == 0 || code == 200) {
                    if (showErrorToast) {
                        ToastUtils.showToast(AppContext.getContext(), message);
                    }
                } else if (showErrorToastOnError && !(code == 1011 && showErrorToast)) {
                    ToastUtils.showToast(AppContext.getContext(), message);
                }
            }

            return resultObj;
        } catch (JSONException e) {
            // A body starting with { that is not a JSON object ends here: null is returned and
            // onError gets the shared bean's code and text.
            Logger.logException(e);
            Logger.logHttp("dealRestfulData : " + e.toString() + "\n" + url);
            dispatchError(this.response);
        }

        // Reached only after a parse failure; business errors return the still-null resultObj
        // above.
        return null;
    }

    // GraphQl handle error
    public final void handleGraphQLError(GraphQLResponseDto dto, GraphQLResponseDto.ErrorsBean errorsBean) {
        // Uses a new bean rather than the shared one, so a GraphQL error carries only the server
        // message and string code, not the HTTP fields set earlier.
        final ResponseBean error = new ResponseBean();

        error.setErrorDesc(errorsBean.getMessage());

        if (errorsBean.getExtensions() != null) {
            error.setErrorCodeStr(errorsBean.getExtensions().getCode());
        }

        dispatchError(error);
    }

    public final void dispatchError(final ResponseBean error) {
        // When the tag is neither allowed nor contains the main tag, the callback is cleared, so
        // later deliveries through this object are dropped too, and any progress dialog is hidden
        // instead.
        if (isInvalidRequestTag(requestTag)) {
            this.callback = null;

            Logger.logHttp("errorHandler responseInterface = null requestTag: " + requestTag);

            ProgressHelper.hideOnUiThread();

            return;
        }

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Reading the field once means the null check and the call use the same reference.
                ResponseCallback cb = callback;
                if (cb != null) {
                    cb.onFailure(error);
                }
            }
        });
    }

    /**
     * The result argument is unused. Routing is by the body's first character: an object goes
     * through code checking, while an array or any other value is parsed and delivered directly.
     */
    public final void dispatchSuccess(Response response, final Object result, String body, String url) {
        if (body.startsWith("{")) {
            parseRestfulResponse(response, body, type, url);
        } else if (body.startsWith("[")) {
            Object o = parseJson(body, type, url);
            this.response.setResultData(body);
            deliverSuccess(o);
        } else {
            Object o = parseJson(body, type, url);
            this.response.setResultData(body);
            deliverSuccess(o);
        }
    }

    public final String getMessageFromJson(JSONObject json) {
        try {
            // A missing msg, an empty msg and the text "null" all yield null, so callers can test
            // the result with TextUtils.isEmpty.
            if (json.has("msg") && !TextUtils.isEmpty(json.getString("msg"))) {
                String message = json.getString("msg");

                if ("null".equals(message)) {
                    return null;
                }

                return message;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    // Html response 判断
    public final boolean isHtml(String result) {
        // Only the start of the text is tested, without regard to case. For example, "<!DOCTYPE
        // HTML>" and "<Script>" match, but HTML that follows leading text does not.
        String lowerCase = result.toLowerCase();

        return lowerCase.startsWith("<html") || lowerCase.startsWith("<!doctype html") || lowerCase.startsWith("<script");
    }

    public final void logResponse() {
        // Saves the shared bean in whatever state the last branch left it.
        params.saveResponse(response);
    }

    public final boolean isInvalidRequestTag(String requestTag) {
        // A tag passes if the component manager allows it or if it contains the main tag's string;
        // requestTag must be non-null here.
        return !ComponentManager.getInstance().isAllowedTag(requestTag) && !requestTag.contains(AppContext.getMainTag().toString());
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A cancelled call reports code 10006 with no toast. Any other I/O failure reports 10003
        // with the network message, and shows a toast when enabled.
        if (call.isCanceled()) {
            response.setErrorCode(10006);
            response.setErrorDesc("用户主动取消接口请求");
        } else {
            if (showErrorToast) {
                ToastUtils.showToast(AppContext.getContext(), Constants.NETWORK_ERROR_MESSAGE);
            }
            response.setErrorCode(10003);
            response.setErrorDesc(Constants.NETWORK_ERROR_MESSAGE);
        }

        dispatchError(response);

        logResponse();
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // If present, the header must parse as a long or Long.valueOf throws out of onResponse;
        // the store keeps the largest value seen.
        String lastTimeStr = response.header("version_time");
        if (!TextUtils.isEmpty(lastTimeStr)) {
            Long lastTime = Long.valueOf(lastTimeStr);
            Long localTime = TimeStore.getLastTime();

            // 记住最大值
            if (lastTime > localTime) {
                TimeStore.setLastTime(lastTime);
            }
            Logger.logHttp(String.format("%s lastTime: %s version_time: %s", response.request().url(), lastTime,
                    localTime));
        }

        String result = "";
        // The body is read once here and both branches reuse this string, because an OkHttp body
        // can be consumed only once.
        String bodyString = response.body().string();
        if (response.isSuccessful()) {
            result = TextUtils.isEmpty(bodyString) ? "" : bodyString.trim();
            String url = call.request().url().toString();

            if (TextUtils.isEmpty(result)) {
                // An empty 2xx body is delivered as success with null data, while the bean still
                // carries 10000 and the empty-response text for anyone who inspects it.
                this.response.setErrorCode(10000);
                this.response.setErrorDesc(Constants.EMPTY_RESPONSE_MESSAGE);
                this.response.setResultJson(result);

                deliverSuccess(null);
            } else if (isHtml(result)) {
                this.response.setErrorCode(10003);
                this.response.setErrorDesc(Constants.NETWORK_ERROR_MESSAGE);
                this.response.setResultJson(result);
                dispatchError(this.response);
            } else {
                // Preset so that error paths which fail to parse report these values. For example,
                // a body like {abc fails in parseRestfulResponse, and the callback receives code
                // 10000 with this text.
                this.response.setErrorCode(10000);
                this.response.setErrorDesc(Constants.EMPTY_RESPONSE_MESSAGE);
                try {
                    this.response.setResultJson(new JSONTokener(result).nextValue().toString());
                } catch (JSONException e) {
                    Logger.logException(e);
                }

                if (graphql) {
                    parseGraphQLResponse(result, url);
                } else {
                    dispatchSuccess(response, null, result, url);
                }
            }
        } else {
            // Every non-2xx reply is written to the HTTP file log before it is classified.
            logRawResponse(response, bodyString);

            final String message;

            if (response.code() == 401) {
                // For 401, the body, if any, becomes the description and the logout listeners are
                // notified. A 404 gets the literal "404", and other codes go through
                // parseErrorMessage.
                String errorDesc = TextUtils.isEmpty(bodyString) ? "请登录" : bodyString.trim();
                this.response.setErrorCode(response.code());
                this.response.setErrorDesc(errorDesc);
                this.response.setResultJson(bodyString);
                notifyLogoutListeners();
            } else if (response.code() == 404) {
                this.response.setErrorCode(response.code());
                this.response.setErrorDesc("404");
            } else {
                if (TextUtils.isEmpty(bodyString)) {
                    message = response.message();
                } else {
                    message = parseErrorMessage(bodyString, response);
                }

                this.response.setErrorCode(response.code());
                this.response.setErrorDesc(message);
            }

            // Posts one toast of whatever description was set above, separately from the later
            // failure callback.
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    String errorDesc = HttpCallback.this.response.getErrorDesc();

                    if (!TextUtils.isEmpty(errorDesc) && showErrorToast) {
                        ToastUtils.showToast(AppContext.getContext(), errorDesc);
                    }
                }
            });

            if (graphql) {
                // GraphQL error bodies are still parsed, so the callback gets the errors from the
                // body rather than this bean; an empty body passes the empty result on.
                result = TextUtils.isEmpty(bodyString) ? result : bodyString.trim();

                parseGraphQLResponse(result, call.request().url().toString());
            } else {
                dispatchError(this.response);
            }
        }

        // Runs right after the callback has been posted, not after it has run.
        logResponse();
    }

    public final void logRawResponse(Response response, String bodyString) {
        try {
            StringBuffer sb = new StringBuffer();
            // The log entry is the url, then the request body when there is one, then the response
            // body; any failure while building or writing it is ignored.
            String postBody = RequestUtils.requestBodyToString(response.request());
            sb.append(response.request().url().toString()).append("\n");

            if (!TextUtils.isEmpty(postBody)) {
                sb.append(postBody).append("\n");
            }

            sb.append(bodyString);

            FileUtils.writeHttpLog(sb.toString());
            sb.delete(0, sb.length());
        } catch (Exception ignored) {
        }
    }

    public final void deliverSuccess(final Object data) {
        if (isInvalidRequestTag(requestTag)) {
            // Same tag guard as dispatchError, applied before a success is delivered.
            this.callback = null;

            Logger.logHttp("successHandler responseInterface = null requestTag: " + requestTag);

            ProgressHelper.hideOnUiThread();

            return;
        }

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }
}
