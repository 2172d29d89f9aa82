/*
 * Tests the SMS, password, reset-password and one-key login screens against the rule's server.
 * Each test types into the screen, clicks, and polls with AppServerRule.await for a toast or for
 * the activity to finish. It then checks the saved preferences or the server's store. setUp
 * rebuilds the HTTP stack and clears the cookie jar before each test, and tearDown clears the
 * static carrier token. This keeps a session or token left by one test from reaching another.
 */
package com.renvenix.buhuoapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.common.AppPreferences;
import app.common.LoginFlowUtil;
import app.common.init.HttpConfig;
import app.cookie.PersistentCookieJar;
import app.ui.core.AppContext;
import app.ui.core.ComponentManager;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.renvenix.buhuoapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.brivirix.nim.util.NimInitUtil;
import stubserver.AppServerRule;
import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** The login screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginScreensTest {
    /**
     * All tests use this one phone number, both for new accounts and for looking up SMS codes on
     * the server.
     */
    static final String PHONE = "13800000001";

    @Rule
    public AppServerRule rule = new AppServerRule();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ComponentManager.getInstance().init(app);
        HttpConfig.initHttpClient(app);
        // The cookie jar is a shared instance, so clearing it keeps cookies from an earlier test
        // from logging this one in.
        PersistentCookieJar.getInstance().clearCookies();
    }

    @After
    public void tearDown() {
        // The carrier token is a static field, so it must be reset or the one-key test would leave
        // a token for later tests.
        PhoneNumberAuthHelper.carrierToken = null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Checks every toast shown so far, not just the latest, so a toast followed by another still
     * counts.
     */
    static boolean toastIs(String text) {
        return ShadowToast.showedToast(text);
    }

    @Test
    public void smsLoginNeedsAgreementThenLogsInWithTheIssuedCode() throws Exception {
        SelectLoginActivity a = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
        type(a, R.id.edt_account, PHONE);
        a.findViewById(R.id.tv_send_code).performClick();
        assertTrue(AppServerRule.await(() -> toastIs("请先阅读并同意《用户协议》和《隐私政策》")));
        // Without agreement the request never reaches the server, so no code is issued for the
        // phone.
        assertEquals(null, rule.server.smsCode(PHONE));

        a.findViewById(R.id.iv_agreement).performClick();
        a.findViewById(R.id.tv_send_code).performClick();
        // A disabled send button marks that the code request went out; the server's code is read
        // only after this.
        assertTrue(AppServerRule.await(() -> !a.findViewById(R.id.tv_send_code).isEnabled()));
        String code = rule.server.smsCode(PHONE);

        // Picks a code sure to differ from the issued one: "111111" if the server issued "000000",
        // otherwise "000000".
        type(a, R.id.edt_password, "000000".equals(code) ? "111111" : "000000");
        a.findViewById(R.id.btn_login).performClick();
        assertTrue(AppServerRule.await(() -> toastIs("验证码错误")));
        assertFalse(a.isFinishing());

        // The correct code finishes the screen and saves the login flag, an access token and the
        // phone number.
        type(a, R.id.edt_password, code);
        a.findViewById(R.id.btn_login).performClick();
        assertTrue(AppServerRule.await(a::isFinishing));
        assertTrue(AppPreferences.isLogined(app));
        assertNotNull(AppPreferences.getAccessToken(app));
        assertEquals(PHONE, AppPreferences.getPhoneNum(app));
    }

    @Test
    public void passwordLoginRefusesAnEmptyPassword() {
        PasswordLoginActivity a = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        type(a, R.id.edt_account, PHONE);
        a.findViewById(R.id.btn_login).performClick();
        // The empty password is rejected on the device, so running the main looper is enough to
        // show the toast without any server call.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordLoginShowsTheServersMessageThenLogsIn() throws Exception {
        rule.server.store.addAccount(PHONE, "secret1", "Ann");
        PasswordLoginActivity a = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        type(a, R.id.edt_account, PHONE);
        type(a, R.id.edt_password, "wrong");
        a.findViewById(R.id.btn_login).performClick();
        // The toast text is the server's reply to the wrong password, shown as it is.
        assertTrue(AppServerRule.await(() -> toastIs("账号或密码错误")));

        type(a, R.id.edt_password, "secret1");
        a.findViewById(R.id.btn_login).performClick();
        assertTrue(AppServerRule.await(a::isFinishing));
        assertTrue(AppPreferences.isLogined(app));
    }

    @Test
    public void aFriendRequestStoredBeforeLoginIsCountedOnTheNewFriendsBadge() throws Exception {
        Store store = rule.server.store;
        String ann = store.addAccount(PHONE, "secret1", "Ann");
        // Ann is logged out, and this process's app has not set up IM yet (no 同意)
        LoginFlowUtil.clearUserSession(app);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(null);
        // Bob's request to Ann is stored while Ann is logged out, so it exists before her session
        // starts.
        store.addFriendRequest(store.account(store.addAccount("13700000001", "pw", "Bob")), ann, "hi");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NimInitUtil.initNim(app);
        // The counter is static, so it is zeroed here; any positive value afterwards then comes
        // from this login.
        NimInitUtil.friendsmMessageCount = 0;

        PasswordLoginActivity a = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        type(a, R.id.edt_account, PHONE);
        type(a, R.id.edt_password, "secret1");
        a.findViewById(R.id.btn_login).performClick();
        assertTrue(AppServerRule.await(a::isFinishing));
        assertTrue(AppServerRule.await(() -> NimInitUtil.friendsmMessageCount > 0));
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        // The contact list badge shows the same number as the counter once the login has counted
        // the request.
        assertEquals(String.valueOf(NimInitUtil.friendsmMessageCount), ((TextView) contacts.findViewById(R.id.tv_red_contact)).getText().toString());
    }

    @Test
    public void resetPasswordThenOpensPasswordLogin() throws Exception {
        rule.server.store.addAccount(PHONE, "oldpass", "Ann");
        ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(a, R.id.edt_account, PHONE);
        a.findViewById(R.id.tv_send_code).performClick();
        // The code is read from the server once it exists, and then typed as the verification
        // code.
        assertTrue(AppServerRule.await(() -> rule.server.smsCode(PHONE) != null));
        type(a, R.id.edt_password, rule.server.smsCode(PHONE));
        type(a, R.id.edt_tv_reset_password, "newpass");
        a.findViewById(R.id.btn_login).performClick();
        assertTrue(AppServerRule.await(a::isFinishing));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PasswordLoginActivity.class.getName(), next.getComponent().getClassName());
        // Logging in to the store with the new password returns Ann's account, which proves the
        // reset took effect on the server.
        assertEquals(PHONE, rule.server.store.login(PHONE, "newpass").phone);
    }

    @Test
    public void oneKeyLoginWithTheCarriersToken() throws Exception {
        SelectLoginActivity a = Robolectric.buildActivity(SelectLoginActivity.class).setup().get();
        a.findViewById(R.id.iv_qq).performClick();
        // With no carrier token, one-key login fails, shows the fallback toast and leaves the user
        // logged out.
        assertTrue(AppServerRule.await(() -> toastIs("一键登录失败切换到其他登录方式")));
        assertFalse(AppPreferences.isLogined(app));

        // A token issued by the store for PHONE lets the same click log in and finish the screen.
        PhoneNumberAuthHelper.carrierToken = rule.server.store.issuePnsToken(PHONE);
        a.findViewById(R.id.iv_qq).performClick();
        assertTrue(AppServerRule.await(a::isFinishing));
        assertTrue(AppPreferences.isLogined(app));
    }
}
