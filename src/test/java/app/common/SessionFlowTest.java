/*
 * End-to-end session tests run under Robolectric against the app server rule. Each test starts
 * from a fresh HTTP client, an empty cookie jar and a new server account, and logs in through the
 * real API where needed. It then drives a screen or a JS bridge handler and checks the local
 * preferences, the server store or the next started activity, polling where the effect is
 * asynchronous.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.text.TextUtils;

import app.callback.ResponseCallback;
import app.common.init.HttpConfig;
import app.cookie.PersistentCookieJar;
import app.jsbridge.JsBridgeHandlers;
import app.ui.core.AppContext;
import app.ui.core.ComponentManager;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto;
import com.renvenix.buhuoapp.ui.activity.CancellationConfirmActivity;
import com.renvenix.buhuoapp.ui.activity.MainActivity;
import com.renvenix.buhuoapp.ui.activity.PersonalDataActivity;
import com.renvenix.buhuoapp.ui.activity.SelectLoginActivity;
import com.renvenix.buhuoapp.ui.activity.WelcomeActivity;
import com.renvenix.buhuoapp.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServerRule;

/** Staying logged in and leaving: expiry, token refresh, logout, cancellation, WeChat binding. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionFlowTest {
    @Rule
    public AppServerRule rule = new AppServerRule();
    Application app;
    Activity activity;
    String accountId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ComponentManager.getInstance().init(app);
        HttpConfig.initHttpClient(app);
        // Cookies persist in a singleton jar, so clearing them keeps one test's session from
        // reaching the next.
        PersistentCookieJar.getInstance().clearCookies();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The account exists only on this test's server; its id is kept to check server-side
        // effects.
        accountId = rule.server.store.addAccount("13800000002", "secret1", "Bo");
    }

    void login() throws Exception {
        // Saving the login info on success is what sets the logged-in flag the wait below polls; a
        // failed login never sets it, so the await fails.
        GraphQlApi.INSTANCE.loginByPassword(activity, "13800000002", "secret1", new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                GraphQlApi.INSTANCE.saveLoginInfo(activity, (GraphQLResponseDto<?>) o);
            }
        });
        assertTrue(AppServerRule.await(() -> AppPreferences.isLogined(app)));
    }

    @Test
    public void unauthenticatedGraphQlOpensLogin() throws Exception {
        MainActivity.instance = activity;
        AuthHelper.INSTANCE.verify(activity, null);
        // peek waits without consuming the intent, so the following get still returns it.
        assertTrue(AppServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(SelectLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        MainActivity.instance = null;
    }

    @Test
    public void pageTokenRefreshStoresTheNewToken() throws Exception {
        login();
        String old = AppPreferences.getAccessToken(app);
        Object[] answer = {null};
        // The bridge handler's answer is captured, and its text containing success marks the
        // refresh as done.
        JsBridgeHandlers.requestAuth(activity, null, o -> answer[0] = o);
        assertTrue(AppServerRule.await(() -> String.valueOf(answer[0]).contains("success")));
        String fresh = AppPreferences.getAccessToken(app);
        assertNotEquals(old, fresh);
        // The server resolves the new token to the same account, so the refresh replaced the token
        // for this user.
        assertEquals(accountId, rule.server.store.auth(fresh).id);
    }

    @Test
    public void logoutFromPersonalDataClearsTheSession() throws Exception {
        login();
        PersonalDataActivity page = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        page.findViewById(R.id.tv_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Logging out also needs the confirmation dialog's button; the session clears
        // asynchronously, hence the poll.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppServerRule.await(() -> !AppPreferences.isLogined(app)));
        assertTrue(TextUtils.isEmpty(AppPreferences.getAccessToken(app)));
    }

    @Test
    public void cancellationCancelsTheAccountAndClearsTheSession() throws Exception {
        login();
        CancellationConfirmActivity page = Robolectric.buildActivity(CancellationConfirmActivity.class).setup().get();
        page.findViewById(R.id.tv_cancellation).performClick();
        assertTrue(AppServerRule.await(() -> !AppPreferences.isLogined(app)));
        // The server no longer has the account at all.
        assertNull(rule.server.store.account(accountId));
    }

    @Test
    public void pageLogoutEndsTheLoginOnTheServerAndOpensLogin() throws Exception {
        login();
        String token = AppPreferences.getAccessToken(app);
        Object[] answer = {null};
        JsBridgeHandlers.showLogoutConfirm(activity, null, o -> answer[0] = o);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Waiting for the activity to finish ensures the whole logout path has run, so the checks
        // after it need no polling.
        assertTrue(AppServerRule.await(activity::isFinishing));
        assertTrue(String.valueOf(answer[0]).contains("success"));
        assertFalse(AppPreferences.isLogined(app));
        // The old token no longer maps to a user on the server.
        assertNull(rule.server.store.user(token));
        assertEquals(SelectLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageCancellationWipesLocallyAndStartsAfresh() throws Exception {
        login();
        // This handler wipes the session synchronously, so the checks right after the call do not
        // poll.
        JsBridgeHandlers.logout(activity, null, o -> { });
        assertFalse(AppPreferences.isLogined(app));
        assertTrue(TextUtils.isEmpty(AppPreferences.getPhoneNum(app)));
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatAuthResultBindsTheAccount() throws Exception {
        login();
        PersonalDataActivity page = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        // Tapping the WeChat item leaves the page waiting for an auth result. The constructed
        // response is delivered through WXEntryActivity.onResp, which broadcasts it via EventHub
        // to that page.
        page.findViewById(R.id.itdv_wechat).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        assertTrue(AppServerRule.await(() -> ShadowToast.showedToast("微信绑定成功")));
        // The server stores the auth code as the account's oauth id, and the page stays open after
        // binding.
        assertEquals("wx-code-1", rule.server.store.account(accountId).oauthId);
        assertFalse(page.isFinishing());
    }
}
