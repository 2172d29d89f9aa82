/*
 * Helpers for the app's web views: tearing down a DWebView, building JavaScript snippets that post
 * messages into the page, and routing known app URL schemes to installed apps. It also opens pages
 * through WebViewActivity and forwards page messages as events through EventPoster.
 * clearUnreadAndOpenWebView clears a peer-to-peer session's unread count in the messaging SDK
 * before showing its page.
 */
package app.jsbridge;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.util.AppUtil;
import app.util.ToastUtils;

import cn.brivirix.web.WebViewActivity;

import com.renvenix.buhuoapp.data.event.WebNimMsgEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import app.common.EventPoster;

import wendu.dsbridge.DWebView;

public class WebViewUtils {


    /**
     * Detaches the view from its parent before stopping and clearing it, so no layout still holds
     * it when destroy runs. A null view is ignored, and any Throwable from destroy is swallowed.
     */
    public static void destroyWebView(DWebView webView) {
        if (webView == null) {
            return;
        }
        webView.removeJavascriptObject(null);
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViewsInLayout();
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();

        try {
            webView.destroy();
        } catch (Throwable ex) {

        }
    }

    /**
     * The data text replaces {$data} as-is inside the object literal, so it must already be valid
     * JavaScript members; for example "online:true" yields data:{online:true}. The message is
     * posted to the page's own origin.
     */
    public static String getNetworkStatusScript(String data){
        return "window.postMessage({type:'onNetworkStatusChange',data:{$data}}, window.location.origin)".replace("{$data}",data);
    }

    public static String getNimCustomNotifyScript(String data){
        return "window.postMessage({type:'onNimCustomNotify',data:{msg:{$data}}}, window.location.origin)".replace("{$data}", data);
    }

    /**
     * Returns true once a known prefix has been handled, either by launching the matching app or
     * by a toast saying it is missing. Any other URL returns false. url must be non-null, since
     * startsWith is called on it.
     */
    public static boolean handleThirdPartyScheme(Context context, String url){
        if(url.startsWith("weixin://")){
            openWeChat(context);
            return true;
        } else if(url.startsWith("mqqapi://") || url.startsWith("mqq://") || url.startsWith("mqqmdpass://") || url.startsWith("mqqwpa://") || url.startsWith("mqqopensdkapi://")
            || url.startsWith("mqqflyticket://") || url.startsWith("wtloginmqq://") || url.startsWith("imto://") || url.startsWith("mqqvoipivr://")
            || url.startsWith("mqqverifycode://") || url.startsWith("qqlitemqqdevlock://") || url.startsWith("qapp://")){
            openQQ(context);
            return true;
        }

        return false;
    }

    public static void postNimMsgEvent(String message){
        WebNimMsgEvent event = new WebNimMsgEvent();
        event.messgae = message;
        EventPoster.postWebNimMsgEvent(event);
    }

    public static void openQQ(Context context){
        if (!AppUtil.isAppInstalled(context, "com.tencent.mobileqq")){
            ToastUtils.show("您未安装QQ");
        } else{
            AppUtil.launchApp(context, "com.tencent.mobileqq");
        }

    }

    public static void openWeChat(Context context){
        if (!AppUtil.isAppInstalled(context, "com.tencent.mm")){
            ToastUtils.show("您未安装微信");
        } else{
            AppUtil.launchApp(context, "com.tencent.mm");
        }
    }


    public static void clearUnreadAndOpenWebView(Context context, String sessionId, String url){

        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, SessionTypeEnum.P2P);
        WebViewActivity.startWithOptions(context, null, false, url);
    }

    public static void openWebView(Context context, String url){
        WebViewActivity.start(context, url);
    }

}
