/*
 * Calls JsApi's share and pay methods directly on a bare activity and collects each answer in a
 * list. Where WeChat is needed, the app shows the R.string.no_weixin toast, which the tests await
 * or read after idling the looper. For WeChat pay, the test registers JsApi.onWechatPaySuccess
 * with EventHub before paying and removes it at the end. A result passed to
 * WXPayEntryActivity.onResp then reaches the page only when the payment is reported as done.
 */
package cn.brivirix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import app.callback.EventHub;
import app.ui.core.AppContext;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.AppServerRule;

/** Share and pay bridge calls on a phone without WeChat or Alipay: nothing is shared or paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareAndPayBridgeTest {
    Activity page;
    JsApi api;
    List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setChannel(null); // a debug build: the whitelist does not gate the bridge
        api = new JsApi(page, null);
    }

    @Test
    public void shareToWechatNeedsEveryFieldAndWechat() throws Exception {
        // An empty title is rejected synchronously with code 0, before any check for WeChat.
        api.share2Wechat("{\"title\":\"\",\"desc\":\"d\",\"link\":\"https://h5.example/p/1\",\"imgUrl\":\"file:///t.png\"}", answers::add);
        assertTrue(answers.get(0).toString().contains("\"code\":0"));
        api.share2Wechat("{\"title\":\"t\",\"desc\":\"d\",\"link\":\"https://h5.example/p/1\",\"imgUrl\":\"file:///t.png\"}", answers::add);
        // With every field present the call answers code 1 right away, even though the missing
        // WeChat is reported later by a toast, hence the await.
        assertTrue(answers.get(1).toString().contains("\"code\":1"));
        String noWechat = page.getString(R.string.no_weixin);
        assertTrue(AppServerRule.await(() -> noWechat.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void sharePanelOffersWechatFriendsAndMoments() throws Exception {
        api.showSharePanel("{\"title\":\"t\",\"desc\":\"d\",\"link\":\"https://h5.example/p/1\",\"imgUrl\":\"file:///t.png\"}", answers::add);
        // The share panel is shown through the main looper, so it is idled before the latest
        // dialog is read.
        ShadowLooper.idleMainLooper();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Tapping the moments entry dismisses the panel, then answers code 1 while the toast
        // reports WeChat is missing.
        panel.findViewById(R.id.view_wechat_circle).performClick();
        assertFalse(panel.isShowing());
        String noWechat = page.getString(R.string.no_weixin);
        assertTrue(AppServerRule.await(() -> noWechat.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(answers.get(0).toString().contains("\"code\":1"));
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        api.payWithAlipay("{\"payload\":\"app_id=1&biz_content=%7B%7D\"}", answers::add);
        assertTrue(AppServerRule.await(() -> !answers.isEmpty()));
        // The payload is passed through as given. The test treats any returned code other than
        // "9000" as unpaid, and waits because the answer arrives asynchronously.
        assertNotEquals("9000", new JSONObject(answers.get(0).toString()).getString("code"));
    }

    @Test
    public void wechatPayAnswersOnlyWhenWechatReportsPaid() {
        // The method reference makes JsApi the EventHub listener that WXPayEntryActivity's results
        // are delivered to.
        EventHub.Notifiable webPage = api::onWechatPaySuccess;
        EventHub.getInstance().addNotifiable(webPage);
        api.payWithWechat("{\"appid\":\"wx0000000000000000\",\"prepayid\":\"p1\"}", answers::add);
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.no_weixin), ShadowToast.getTextOfLatestToast());
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        result.onResp(resp);
        // A cancelled result produces no answer at all, not a failure answer.
        assertEquals(0, answers.size());
        // the test's own call: WeChat reports the payment done
        resp.errCode = PayResp.ErrCode.ERR_OK;
        result.onResp(resp);
        assertTrue(answers.get(0).toString().contains("\"code\":1"));
        // Removing the listener keeps this JsApi from receiving pay events that other tests send
        // through the shared EventHub instance.
        EventHub.getInstance().removeNotifiable(webPage);
    }
}
