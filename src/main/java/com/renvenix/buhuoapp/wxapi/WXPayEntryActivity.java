/*
 * Reuses the parent's intent handling but replaces onResp. Only a successful pay command notifies
 * EventHub, auth responses are not broadcast from here, and the activity always finishes.
 */
package com.renvenix.buhuoapp.wxapi;

import app.callback.EventHub;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付结果页（与授权回调页同样接收回调）：支付成功时通知等待中的网页(EventHub.notifyNotifiables)，随即关闭。
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventHub.getInstance().notifyNotifiables();
        }
        finish();
    }
}
