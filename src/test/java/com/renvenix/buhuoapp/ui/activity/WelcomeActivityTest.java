package com.renvenix.buhuoapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.common.SessionCache;
import app.privacy.PrivacyHelper;
import app.privacy.dialog.PrivacyDialog;

import cn.brivirix.web.HomeWebFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AppServerRule;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Rule
    public AppServerRule rule = new AppServerRule();

    @Before
    public void setUp() {
        SessionCache.sInstance = null;
    }

    @Test
    public void firstStartAsksConsentAndAcceptingShowsHome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertEquals("用户协议及隐私政策", dialog.titleView.getText().toString());

        dialog.confirmView.performClick();
        assertTrue(PrivacyHelper.isPrivacyAccepted(welcome));
        assertTrue(welcome.isFinishing());
        // consent starts the web manifest fetch from the stand-in
        assertTrue(AppServerRule.await(() -> SessionCache.getInstance().getConfigDto() != null));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        HomeWebFragment home = (HomeWebFragment) main.getFragment(0);
        assertTrue(home.isVisible());
        String url = shadowOf(home.webView).getLastLoadedUrl();
        assertEquals(SessionCache.getInstance().getPageUrlByKey("render_home"), url);
        assertTrue(url.startsWith(rule.server.url()));
    }

    @Test
    public void secondStartSkipsTheDialog() {
        PrivacyHelper.setPrivacyAccepted(RuntimeEnvironment.getApplication(), true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(welcome.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningThenExitingEndsTheApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((PrivacyDialog) ShadowDialog.getLatestDialog()).cancelView.performClick();
        PrivacyDialog exit = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", exit.titleView.getText().toString());
        exit.cancelView.performClick();
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
