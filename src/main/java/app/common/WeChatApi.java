/*
 * Wraps the WeChat open SDK behind one lazily created instance holding an IWXAPI built for the app
 * id from string resources. Login, text sharing and web page sharing first pass checkWxInstalled;
 * payment passes checkWxApiSupport, which also requires the installed app's supported API level to
 * reach Build.PAY_SUPPORTED_SDK_INT. Failed checks show a toast and return without sending.
 * Payment data arrives as a JSON string, is copied into a PayReq by pay and sent by
 * sendPayRequest, which logs the result and every field.
 */
package app.common;

import com.renvenix.buhuoapp.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.ui.core.AppContext;
import app.util.Logger;
import app.util.ToastUtils;
import org.json.JSONObject;

import org.json.JSONException;

public class WeChatApi {
    public static WeChatApi instance;
    /**
     * Read from resources when the class is initialized, so AppContext must already resolve
     * strings before any member is touched.
     */
    public static final String appId = AppContext.getString(R.string.wechat_appid);
    public IWXAPI api;

    public WeChatApi() {
        // The field is null here in every new instance, so the IWXAPI is always created.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(AppContext.getContext(), appId);
        }
    }

    /**
     * The unlocked test skips locking once an instance exists; the test inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static WeChatApi getInstance() {
        if (instance == null) {
            synchronized (WeChatApi.class) {
                if (instance == null) {
                    instance = new WeChatApi();
                }
            }
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public final boolean checkWxInstalled() {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast(AppContext.getStringSafe(R.string.no_weixin));
            return false;
        }
        return true;
    }

    public final boolean checkWxApiSupport() {
        // Same installed test as checkWxInstalled, so a missing app gets its own toast before the
        // version check.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast(AppContext.getStringSafe(R.string.no_weixin));
            return false;
        }

        // 低于该版本的微信需要更新
        final boolean supportApi = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!supportApi) {
            ToastUtils.showToast(AppContext.getStringSafe(R.string.weixin_need_update));
            return false;
        }
        return true;
    }

    public void sendAuthRequest() {
        if (!checkWxInstalled()) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // The boolean result of sendReq is ignored here.
        api.sendReq(req);
    }

    public void shareText(String text) {
        if (!checkWxInstalled()) {
            return;
        }

        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string is a fixed label per message type, "text" here and "webpage" for
        // the page shares.
        req.transaction = "text";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }


    public void shareWebpageToSession(String webPageUrl, String title, String des,
                                      byte[] thumbData) {

        if (!checkWxInstalled()) {
            return;
        }

        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webPageUrl;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = des;
        msg.thumbData = thumbData;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        req.userOpenId = "userOpenId";

        api.sendReq(req);
    }


    public void shareWebpageToTimeline(String webPageUrl, String title, String des,
                                       byte[] thumbData) {
        if (!checkWxInstalled()) {
            return;
        }

        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webPageUrl;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = des;
        msg.thumbData = thumbData;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // The only difference from shareWebpageToSession: WXSceneTimeline instead of
        // WXSceneSession.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        req.userOpenId = "userOpenId";

        api.sendReq(req);
    }


    public final void sendPayRequest(PayReq req) {

        if (!checkWxApiSupport()) {
            return;
        }

        // Tells whether the request was handed to the app; it is only logged, so callers learn
        // nothing of failure from this method.
        final boolean sendReq = api.sendReq(req);
        Logger.logTest("api.sendReq=" + sendReq
                + "\nappId=" + req.appId
                + "\npartnerId=" + req.partnerId
                + "\nprepayId=" + req.prepayId
                + "\npackageValue=" + req.packageValue
                + "\nnonceStr=" + req.nonceStr
                + "\ntimeStamp=" + req.timeStamp
                + "\nsign=" + req.sign);
    }

    public void pay(String payInfo) {

        // checkWxApiSupport runs here and again inside sendPayRequest, so the pay path checks
        // twice.
        if (!checkWxApiSupport()) {
            return;
        }


        PayReq req = new PayReq();
        try {
            // optString returns an empty string for a missing key, so a field absent from the JSON
            // is sent empty; if the string is not valid JSON the exception is logged and the
            // PayReq is still sent with its fields unset.
            final JSONObject json = new JSONObject(payInfo);

            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");

        } catch (JSONException e) {
            Logger.logException(e);
        }
        sendPayRequest(req);
    }
}
