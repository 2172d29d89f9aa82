package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Application;

import app.callback.EventHub;
import app.callback.ResponseCallback;
import app.ui.core.AppContext;

import cn.apps.quicklibrary.custom.http.ResponseBean;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayJobTest {

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        AlipayHelper.getInstance().payWithAlipay(page, "app_id=1&biz_content=%7B%7D", new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                results.add("paid");
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                results.add(responseBean.getErrorCodeStr());
            }
        });
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, results.size());
        assertNotEquals("paid", results.get(0));
        assertNotEquals("9000", results.get(0));
    }

    @Test
    public void wechatPayNeedsWechatAndOnlyItsResultNotifiesThePage() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        List<String> notified = new ArrayList<>();
        EventHub.getInstance().addNotifiable(() -> notified.add("paid"));
        WeChatApi.getInstance().pay("{\"appid\":\"wx0000000000000000\",\"prepayid\":\"p1\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_weixin), ShadowToast.getTextOfLatestToast());
        assertEquals(0, notified.size());
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        result.onResp(resp);
        assertEquals(0, notified.size());
        resp.errCode = PayResp.ErrCode.ERR_OK;
        result.onResp(resp);
        assertEquals(1, notified.size());
    }
}
