/*
 * Builds and sends the account, list and feedback calls to the server's mapi path. Each method
 * fills a ParameterDto, whose string form becomes the request body. It then asks the inherited
 * createRequest for an HttpRequest carrying the URL, the expected response type and the caller's
 * callback, and executes it at once. The TypeToken chosen for each call decides how the response
 * data is parsed, so list calls use a List type and the rest a plain Object. Nothing is returned;
 * results reach only the callback.
 */
package app.module.main.api;

import android.app.Activity;
import android.content.Context;

import app.callback.ResponseCallback;
import app.http.HttpRequest;
import app.network.RequestHelper;
import appkit.shared.app.AppConstants;

import com.google.gson.reflect.TypeToken;
import com.renvenix.buhuoapp.data.model.AppResponseDto;
import com.renvenix.buhuoapp.data.model.FeedbackTypeListVo;
import com.renvenix.buhuoapp.data.model.PageBean;
import com.renvenix.buhuoapp.data.model.ParamDataDto;
import com.renvenix.buhuoapp.data.model.ParameterDto;

import java.util.List;

/**
 * 账号、列表与反馈的 REST 接口（与 AccountApi 同在 mapi 路径下）
 */
public class ApiClient extends RequestHelper {
    public static final String MAPI_URL = AppConstants.BASE_URL + "/mapi/";

    /**
     * Shared path for calls whose response data needs no typed parsing; path is appended to
     * MAPI_URL, as in "feedback/submit".
     */
    private static void send(Context context, String path, ParameterDto params, ResponseCallback callback) {
        HttpRequest request = createRequest(context, MAPI_URL + path, new TypeToken<AppResponseDto<Object>>() {}, callback);
        request.setBody(params.toString());
        request.execute();
    }

    /** Tells the server that the logged-in user came from userId's share link. */
    public static void handleRegister(Activity activity, String userId, String scheme) {
        ParamDataDto data = new ParamDataDto();
        data.inviteCode = userId;
        data.shareSource = scheme;
        // Passes no callback, so the outcome of the register call is not reported back.
        send(activity, "session/register", new ParameterDto(data), null);
    }

    /** Ends this login on the server (退出登录). */
    public static void logout(Activity activity, ResponseCallback callback) {
        // Logout uses "session/login_out" while cancelAccount uses "session/logout"; the two paths
        // must not be swapped.
        send(activity, "session/login_out", new ParameterDto(), callback);
    }

    /** Cancels the account (注销). */
    public static void cancelAccount(Activity activity, ResponseCallback callback) {
        send(activity, "session/logout", new ParameterDto(), callback);
    }

    /** One page (from 1) of the data list; the callback gets an AppResponseDto whose data is a List. */
    public static void getDataList(Context context, int page, int pageSize, ResponseCallback callback) {
        PageBean pageBean = new PageBean();
        pageBean.page = page;
        pageBean.pageSize = pageSize;
        HttpRequest request = createRequest(context, MAPI_URL + "data/list", new TypeToken<AppResponseDto<List<Object>>>() {}, callback);
        request.setBody(new ParameterDto(pageBean).toString());
        request.execute();
    }

    public static void requestDataList(Context context, int page, int pageSize, ResponseCallback callback) {
        getDataList(context, page, pageSize, callback);
    }

    public static void getFeedbackTypes(Activity activity, ResponseCallback callback) {
        HttpRequest request = createRequest(activity, MAPI_URL + "feedback/type_list",
                new TypeToken<AppResponseDto<List<FeedbackTypeListVo>>>() {}, callback);
        request.setBody(ParameterDto.getParamEmptyString());
        request.execute();
    }

    public static void submitFeedback(Activity activity, String typeCode, String content, String qq, ResponseCallback callback) {
        ParamDataDto data = new ParamDataDto();
        // typeCode must be decimal integer text; otherwise Integer.valueOf throws
        // NumberFormatException and nothing is sent.
        data.type = Integer.valueOf(typeCode);
        data.content = content;
        data.qq = qq;
        send(activity, "feedback/submit", new ParameterDto(data), callback);
    }
}
