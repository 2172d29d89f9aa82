/*
 * Exposes native features to web pages as bridge methods. Most of them take the page's payload and
 * a completion handler, pass isLegalRequest, then either do the work here or hand the payload and
 * handler to JsBridgeHandlers, RequestDispatcher or VibrationHelper. The host has to keep
 * currentUrl current through setCurrentUrl, because outside debug builds the check reads it and
 * refuses every guarded call while it is empty. Exceptions caught inside the try blocks go back to
 * the page through CallbackResponder.handleError. payWithWechat and onWechatPaySuccess share a
 * stored handler, and destroy drops it together with the activity.
 */
package cn.brivirix.web;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.ui.core.AppContext;
import app.chat.share.CallbackResponder;
import app.chat.share.H5CacheManager;
import app.chat.share.RequestDispatcher;
import app.chat.share.VibrationHelper;
import app.common.AppPreferences;
import app.common.SessionCache;
import app.jsbridge.JsBridgeHandlers;
import com.alibaba.fastjson.JSON;
import app.util.AppUtil;
import app.util.Logger;
import app.util.UrlUtils;

import com.alibaba.fastjson.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class JsApi {

    /**
     * Every handler acts on this activity, and it is null after destroy.
     */
    private Activity mActivity;
    private JsApiDelegate mJsApiDelegate;

    /**
     * Holds the handler from the latest payWithWechat call, so onWechatPaySuccess can complete it
     * after that bridge call has returned.
     */
    private CompletionHandler<Object> wechatPayHandler;

    /**
     * Holds the URL of the page that owns the bridge; it is set by setCurrentUrl and read only by
     * isLegalRequest.
     */
    private String currentUrl;

    public JsApi(Activity activity, JsApiDelegate delegate) {
        mActivity = activity;
        mJsApiDelegate = delegate;
    }


    /**
     * Parses the payload's string form into a JSON object. A null payload throws on toString
     * before any parsing happens.
     */
    public static JSONObject getJsonObject(Object obj) {
        return JSON.parseObject(obj.toString());
    }

    /**
     * Decides whether the current page may use the bridge. The page's host has to be a listed
     * project in H5CacheManager, or failing that its base URL has to match a wildcard entry there.
     */
    private boolean isLegalRequest(CompletionHandler<Object> callback) {
        // Debug builds skip both lookups, so a page at any URL passes the check there.
        if (AppContext.isDebug())
            return true;
        boolean valid = false;
        // For example, if currentUrl is null this branch is skipped and valid stays false.
        if (!TextUtils.isEmpty(currentUrl)) {
            String baseUrl = UrlUtils.getBaseUrl(currentUrl);
            Uri uri = Uri.parse(currentUrl);
            // The URL's host serves as the project id for the listing lookup.
            String projectId = uri.getHost();
            valid = H5CacheManager.getInstance().isProjectListed(projectId);
            // The wildcard check is a fallback; it runs only when the host is not listed and a
            // base URL could be derived.
            if (!valid && !TextUtils.isEmpty(baseUrl)) {
                valid = H5CacheManager.getInstance().matchesWildcard(baseUrl);
            }
        }

        return valid;
    }

    /**
     * 用户注销
     */
    @JavascriptInterface
    public void cancellation(Object data, CompletionHandler<Object> callback) {
        // When the check refuses the call, the method returns without completing the callback, so
        // the page gets no reply.
        if (!isLegalRequest(callback)) {
            return;
        }
        try {
            // The handler is passed on, so completing it is left to JsBridgeHandlers.logout; this
            // method completes it only with an error.
            JsBridgeHandlers.logout(mActivity, data, callback);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, callback);
        }
    }

    /**
     * 选择图片
     */
    @JavascriptInterface
    public void chooseImage(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            // Any result reaches the page through the handler passed on; only an exception thrown
            // before chooseImage returns is answered here.
            JsBridgeHandlers.chooseImage(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }


    }

    /**
     * 选择位置
     */
    @JavascriptInterface
    public void chooseLocation(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {

            // chooseLocationWithPermission receives the handler and is left to complete it.
            JsBridgeHandlers.chooseLocationWithPermission(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 断开所有连接
     */
    public void destroy() {
        // Clears the references, so this bridge object no longer holds the activity or the pending
        // payment handler.
        mActivity = null;
        wechatPayHandler = null;

    }

    /**
     * 获取会员账户信息
     */
    @JavascriptInterface
    public void getAccount(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            JsBridgeHandlers.getAccount(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 获取当前位置
     */
    @JavascriptInterface
    public void getLocation(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            JsBridgeHandlers.getLocationWithPermission(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }


    /**
     * 获取系统信息
     */
    @JavascriptInterface
    public void getSystemInfo(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            JsBridgeHandlers.getSystemInfo(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    @JavascriptInterface
    public void getUserInfo(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        // The reply has three keys: ssid from the stored account code, appName, and user. user is
        // parsed from the cached user JSON, so it nests as JSON rather than as a quoted string.
        JSONObject obj = new JSONObject();
        try {
            obj.put("ssid", AppPreferences.getAccountCode(mActivity));
            obj.put("appName", AppUtil.getAppName(mActivity));
            obj.put("user", JSON.parse(SessionCache.getInstance().getCachedUserDtoJson()));
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
            // Returns after reporting, so the handler is never completed twice.
            return;
        }
        Logger.logWebView("getUserInfo: " + obj);
        // Completes with the serialized text of obj, not with the object itself.
        CallbackResponder.completeWithData(adapterFunc, obj.toJSONString());
    }

    /**
     * 一键登录
     */
    @JavascriptInterface
    public void loginByPns(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            JsBridgeHandlers.requestVerify(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 用户注销
     */
    @JavascriptInterface
    public void logout(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        // When called off the UI thread, as bridge calls are, the task is posted, so this catch
        // does not see exceptions thrown inside showLogoutConfirm.
        try {
            // a page's call arrives on the bridge thread; the dialog needs the UI thread
            mActivity.runOnUiThread(() -> JsBridgeHandlers.showLogoutConfirm(mActivity, data, adapterFunc));
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void makePhoneCall(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        JSONObject jsonObject = getJsonObject(data);
        try {
            // phoneNumber is read as a string; a missing key yields null, which callPhone receives
            // as is.
            String phoneNumber = jsonObject.getString("phoneNumber");
            AppUtil.callPhone(mActivity, phoneNumber);
            // Success is reported as soon as callPhone returns.
            CallbackResponder.completeSuccess(adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }

    }

    /**
     * 导航到上一级页面
     */
    @JavascriptInterface
    public void navigateBack(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        getJsonObject(data);
        try {
            // Closes the whole activity instead of stepping back in page history, then reports
            // success.
            mActivity.finish();
            CallbackResponder.completeSuccess(adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }

    }

    /**
     * 导航到指定页面
     */
    @JavascriptInterface
    public void navigateTo(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            // openPage gets the raw payload and the handler, and completing the handler is left to
            // it.
            JsBridgeHandlers.openPage(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }

    }

    /**
     * Completes the handler stored by the latest payWithWechat with success. It does nothing if no
     * handler is stored, as after construction or destroy.
     */
    public void onWechatPaySuccess() {
        if (wechatPayHandler != null) {
            CallbackResponder.completeSuccess(wechatPayHandler);
        }
    }

    /**
     * 使用地图查看位置以及相应导航信息
     */
    @JavascriptInterface
    public void openLocation(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            JsBridgeHandlers.openLocation(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 支付宝支付
     */
    @JavascriptInterface
    public void payWithAlipay(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            // Unlike payWithWechat, no handler is kept here, so within this class any result can
            // only come back through the handler passed to payWithAlipay.
            JsBridgeHandlers.payWithAlipay(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 微信支付
     */
    @JavascriptInterface
    public void payWithWechat(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            // Stored before the call, so a success reported later through onWechatPaySuccess finds
            // it even after payWithWechat has returned.
            wechatPayHandler = adapterFunc;
            JsBridgeHandlers.payWithWechat(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }


    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void pop(Object data, CompletionHandler<Object> adapterFunc) {
        // Closes the activity and reports success at once; the payload is not read.
        mActivity.finish();
        CallbackResponder.completeSuccess(adapterFunc);
    }

    /**
     * 预览图片
     */
    @JavascriptInterface
    public void previewImage(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            JsBridgeHandlers.previewImages(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 新页面打开跳转
     */
    @JavascriptInterface
    public void push(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        JSONObject jsonObject = getJsonObject(data);
        try {
            // The url field is opened in a new WebViewActivity, which shows it in a
            // NormalWebFragment. Success is reported once the start request is made.
            String url = jsonObject.getString("url");
            WebViewActivity.start(mActivity, url);

            CallbackResponder.completeSuccess(adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }

    }

    @JavascriptInterface
    public void request(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            // The payload is parsed here and RequestDispatcher gets the JSON object, unlike most
            // methods, which pass the raw payload on.
            RequestDispatcher.dispatch(mActivity, getJsonObject(data), adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 保存图片到相册
     */
    @JavascriptInterface
    public void saveImageToAlbum(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            JsBridgeHandlers.saveImageWithPermission(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }

    }

    /**
     * 扫描二维码
     */
    @JavascriptInterface
    public void scanCode(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            JsBridgeHandlers.scanQrcode(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }

    }

    /**
     * Replaces the URL that the next isLegalRequest check reads. The check runs on every guarded
     * call, so a change takes effect at once.
     */
    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    /**
     * 设置顶部状态栏title主题
     */
    @JavascriptInterface
    public void setStatusBarStyle(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            // Posted to the UI thread like the dialog calls. When called off that thread, the
            // catch covers only the posting and not setStatusBarTheme itself.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsBridgeHandlers.setStatusBarTheme(mActivity, data, adapterFunc);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 分享到微信好友
     */
    @JavascriptInterface
    public void share2Wechat(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            JsBridgeHandlers.shareToWechat(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 分享到微信朋友圈
     */
    @JavascriptInterface
    public void share2WechatMoments(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            JsBridgeHandlers.shareToWechatMoments(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 弹出提示模态对话框
     */
    @JavascriptInterface
    public void showModal(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        // As with logout, a call from the bridge thread posts the task, so errors inside
        // showPromptDialog happen later and outside this catch.
        try {
            // a page's call arrives on the bridge thread; the dialog needs the UI thread
            mActivity.runOnUiThread(() -> JsBridgeHandlers.showPromptDialog(mActivity, data, adapterFunc));
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 显示分享面板
     */
    @JavascriptInterface
    public void showSharePanel(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            JsBridgeHandlers.showSharePanel(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 页面跳转到tabBar页面
     */
    @JavascriptInterface
    public void switchTab(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            // The page's switchTab name maps to switchMainTab, and the payload and handler pass
            // through unchanged.
            JsBridgeHandlers.switchMainTab(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * Echoes the payload's text with a fixed suffix through the callback, exercising the
     * asynchronous call path.
     */
    @JavascriptInterface
    public void testAsyn(Object obj, CompletionHandler<String> jsCallback) {
        jsCallback.complete(obj + " [ asyn call]");
    }

    /**
     * 测试同步调用
     */
    @JavascriptInterface
    public String testSyn(Object obj) {

        // In this synchronous form, the returned string goes straight back to the page as the
        // call's result.
        return obj + "［syn call］";
    }

    /**
     * token刷新
     */
    @JavascriptInterface
    public void tokenRefresh(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            // Maps the page's tokenRefresh name onto requestAuth and passes the payload and
            // handler unchanged.
            JsBridgeHandlers.requestAuth(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 上传文件
     */
    @JavascriptInterface
    public void uploadFile2Qiniu(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            // uploadFiles gets the raw payload, and delivering any upload result through the
            // handler is left to it.
            JsBridgeHandlers.uploadFiles(mActivity, data, adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 使手机发生较长时间的振动
     */
    @JavascriptInterface
    public void vibrateLong(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            // Success is reported as soon as vibrateLong returns.
            VibrationHelper.vibrateLong(mActivity);
            CallbackResponder.completeSuccess(adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * 使手机发生较短时间的振动
     */
    @JavascriptInterface
    public void vibrateShort(Object data, CompletionHandler<Object> adapterFunc) {
        if (!isLegalRequest(adapterFunc)) {
            return;
        }
        try {
            VibrationHelper.vibrateShort(mActivity);
            CallbackResponder.completeSuccess(adapterFunc);
        } catch (Exception e) {
            e.printStackTrace();
            CallbackResponder.handleError(e, adapterFunc);
        }
    }

    /**
     * Declares no methods; an instance is only stored by the constructor.
     */
    public interface JsApiDelegate {
    }
}
