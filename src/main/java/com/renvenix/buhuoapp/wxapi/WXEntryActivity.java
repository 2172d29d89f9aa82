/*
 * Receives callbacks from the WeChat SDK. The SDK's handleIntent parses the launching intent and
 * calls onResp, which forwards authorization responses to EventHub listeners and then closes the
 * activity for every response type. A fresh launch and a relaunch of a running instance both go
 * through handleIntent.
 */
package com.renvenix.buhuoapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.callback.EventHub;
import app.common.WeChatApi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页：授权结果（SendAuth.Resp）经 EventHub 广播给等待授权的页面，随即关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatApi.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it rather than the first launch
        // intent.
        setIntent(intent);
        WeChatApi.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            EventHub.getInstance().broadcast(resp);
        }
        // Runs for every response, including non-auth ones, so the activity never stays on screen.
        finish();
    }
}
