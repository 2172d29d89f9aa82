/*
 * Follows a start from the launcher. WelcomeActivity shows the PrivacyDialog; consent starts a
 * request, and only after the answer does WelcomeActivity start MainActivity and finish.
 * Robolectric records started activities but does not launch them, so each test builds
 * MainActivity itself from the recorded intent; startMain bundles this first start. The other
 * tests cover the login-time notify config, a link kept on the clipboard, the unread badge,
 * switching tabs through a new intent, a later start after consent, and leaving after declining.
 * Every wait goes through AppServerRule.await, which drains the main looper while server answers
 * arrive.
 */
package com.renvenix.buhuoapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import app.callback.ResponseCallback;
import app.common.AppInitializer;
import app.common.GraphQlApi;
import app.common.SessionCache;
import app.privacy.PrivacyHelper;
import app.privacy.dialog.PrivacyDialog;

import cn.brivirix.nim.main.reminder.ReminderManager;
import cn.brivirix.web.HomeWebFragment;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServerRule;

/** The app's start from the launcher: consent, then the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Rule
    public AppServerRule rule = new AppServerRule();
    /**
     * This is the application Robolectric created for the test. Its clipboard and its record of
     * started activities are what the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private PrivacyDialog consentDialog() throws Exception {
        // The dialog may appear only after posted work has run, so await drains the looper until a
        // PrivacyDialog is the latest dialog, failing after 10 s.
        assertTrue(AppServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog));
        return (PrivacyDialog) ShadowDialog.getLatestDialog();
    }

    /** A first start: the launcher, 同意, then the main screen it opens. */
    private ActivityController<MainActivity> startMain() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        consentDialog().confirmView.performClick();
        // The next screen starts only after a server answer, so the intent is polled for rather
        // than read at once.
        assertTrue(AppServerRule.await(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        // getNextStartedActivity removes the recorded intent. The controller is built from exactly
        // the intent WelcomeActivity sent, extras included.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void firstStartLinksTheAgreementsAndOpensHomeOnceTheManifestHasAnswered() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        PrivacyDialog dialog = consentDialog();
        assertEquals("用户协议及隐私政策", dialog.titleView.getText().toString());
        Spanned content = (Spanned) dialog.contentView.getText();
        URLSpan[] links = content.getSpans(0, content.length(), URLSpan.class);
        // Exactly two URL spans are expected, and each must point under the server's /agreement/
        // path. Passing the URL as the message names any link that points elsewhere.
        assertEquals(2, links.length);
        for (URLSpan link : links) {
            assertTrue(link.getURL(), link.getURL().startsWith(rule.server.url() + "/agreement/"));
        }

        dialog.confirmView.performClick();
        // Consent is stored on the click itself, even though the next screen waits for the server.
        assertTrue(PrivacyHelper.isPrivacyAccepted(welcome));
        // the manifest request started by consent has not answered yet
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        assertTrue(AppServerRule.await(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        assertTrue(welcome.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // Fragment 0 is the home tab; the cast fails the test if it is not a HomeWebFragment.
        HomeWebFragment home = (HomeWebFragment) main.getFragment(0);
        assertTrue(home.isVisible());
        String url = shadowOf(home.webView).getLastLoadedUrl();
        // The URL must be the render_home page from the settings the server returned, which is why
        // it starts with the server's URL.
        assertEquals(SessionCache.getInstance().getPageUrlByKey("render_home"), url);
        assertTrue(url.startsWith(rule.server.url()));
    }

    @Test
    public void theNotifyConfigIsFetchedForALoggedInUserAndNoLoginIsAskedBefore() throws Exception {
        MainActivity main = startMain().get();
        // The account exists only in the server's store, and the password login below runs against
        // it.
        rule.server.store.addAccount("13800000005", "secret1", "Di");
        GraphQlApi.INSTANCE.loginByPassword(main, "13800000005", "secret1", new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                GraphQlApi.INSTANCE.saveLoginInfo(main, (GraphQLResponseDto<?>) o);
            }
        });
        // Polls for up to 10 s until the order_notification URL from the server appears in the
        // session after the saved login.
        assertTrue(AppServerRule.await(() -> (rule.server.url() + "/notify/order").equals(SessionCache.getInstance().getNimNotifyUrl("order_notification"))));
        // No login prompt may appear on the way, neither as a toast nor as a started
        // SelectLoginActivity.
        assertNotEquals("请登录", ShadowToast.getTextOfLatestToast());
        // Each call removes one recorded start, so the loop checks every activity the application
        // started and stops at null.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(SelectLoginActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aKeptLinkIsHandledOnceAndTheMainScreenStays() throws Exception {
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The clipboard holds an app link before the start, as if it had been copied elsewhere.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "buhuoapp://goods/detail?id=3"));
        MainActivity main = startMain().get();
        // One more second of looper time gives the main screen the chance to read and handle the
        // clipboard.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(main.isFinishing());
        // Handling the link empties the clipboard text, so a later read finds nothing to handle
        // again.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theUnreadCountShowsOnTheMessagesTab() throws Exception {
        MainActivity main = startMain().get();
        // The badge on the Messages tab (view_tab2) is expected to show 3 without a looper idle,
        // while the cart tab's badge stays hidden.
        ReminderManager.getInstance().updateUnreadNum(0, 3);
        TextView messages = main.findViewById(R.id.view_tab2).findViewById(R.id.tv_tab_unread);
        assertTrue(messages.isShown());
        assertEquals("3", messages.getText().toString());
        assertFalse(main.findViewById(R.id.view_tab3).findViewById(R.id.tv_tab_unread).isShown());
    }

    @Test
    public void switchTabReachesTheRunningMainScreen() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        // Reads MainActivity's launch mode from the manifest Robolectric loaded.
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0);
        // with CLEAR_TOP, a standard launch mode finishes the screen and creates a new one
        assertNotEquals(ActivityInfo.LAUNCH_MULTIPLE, info.launchMode);
        // startSession is expected to start MainActivity again with CLEAR_TOP set; the test then
        // checks that fragment 1 shows.
        MainActivity.startSession(controller.get());
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Robolectric does not deliver the intent itself. newIntent hands it to the running
        // activity, as the system would for a non-standard launch mode.
        controller.newIntent(intent);
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().getFragment(1).isVisible());
    }

    @Test
    public void secondStartSkipsTheDialog() throws Exception {
        // With consent stored and the after-consent setup run by hand, WelcomeActivity should move
        // on to MainActivity without any dialog.
        PrivacyHelper.setPrivacyAccepted(app, true);
        // as AppApplication does at a start after consent
        AppInitializer.initAfterConsent(app);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(AppServerRule.await(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningThenExitingEndsTheApp() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Declining opens a second PrivacyDialog titled 提示. Cancelling that one too must finish
        // the launcher and start nothing.
        consentDialog().cancelView.performClick();
        PrivacyDialog exit = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", exit.titleView.getText().toString());
        exit.cancelView.performClick();
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
