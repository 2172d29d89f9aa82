/*
 * Drives MainActivity under Robolectric against the server AppServerRule starts for each test. It
 * checks tab switching with status-bar colours, the double-back rule, opening at a given tab, the
 * forced update prompt and the once-a-day ad dialog. setUp stores a fixed H5 page config in
 * preferences, so every test starts with the same pages and colours. Tests that need server data
 * call preloadGlobalInfo first, so the global settings are cached before start() builds the
 * activity and drains the main looper.
 */
package com.renvenix.buhuoapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;

import app.common.SessionCache;
import app.common.SiteAdCountdown;
import app.common.WebPreloader;
import app.dialog.AdDialog;
import app.update.dialog.VersionUpdateDialog;
import app.util.PrefsUtil;

import cn.brivirix.web.ShoppingCartWebFragment;

import com.renvenix.buhuoapp.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServerRule;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public AppServerRule rule = new AppServerRule();

    @Before
    public void setUp() {
        // Both are static and outlive a test within the class loader. Nulling them keeps a session
        // or a running ad timer from an earlier test out of this one.
        SessionCache.sInstance = null;
        SiteAdCountdown.INSTANCE.countDownTimer = null;
        // render_home maps to #336699 and render_cart to #ff5000;
        // tabsSwitchPagesAndStatusBarColour reads exactly these colours back from the window.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "KEY_H5CONFIG_INFO", "{\"pages\":["
                + "{\"key\":\"render_home\",\"url\":\"http://127.0.0.1:9/home\",\"statusBarColor\":\"#336699\"},"
                + "{\"key\":\"render_cart\",\"url\":\"http://127.0.0.1:9/cart\",\"statusBarColor\":\"#ff5000\"}]}");
    }

    /** What the app does at start once consent exists: fetch the global settings from the server. */
    private void preloadGlobalInfo() throws Exception {
        WebPreloader.INSTANCE.preload(RuntimeEnvironment.getApplication());
        // await keeps draining the main looper so the preload's answer can reach SessionCache.
        // Without it the global info would still be null when start() reads it.
        assertTrue(AppServerRule.await(() -> SessionCache.getInstance().getBusinessGlobalInfo() != null));
    }

    private MainActivity start() {
        // setup() runs create, start, post-create, resume and visible. The idle afterwards runs
        // work those steps posted, such as fragment transactions.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void tabsSwitchPagesAndStatusBarColour() {
        MainActivity main = start();
        // Tab 0 shows render_home, so the bar is expected to take its #336699.
        assertEquals(Color.parseColor("#336699"), main.getWindow().getStatusBarColor());

        // view_tab3 maps to fragment index 2, the cart page, whose config colour is #ff5000.
        main.findViewById(R.id.view_tab3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getFragment(2) instanceof ShoppingCartWebFragment);
        assertTrue(main.getFragment(2).isVisible());
        assertFalse(main.getFragment(0).isVisible());
        assertEquals(Color.parseColor("#ff5000"), main.getWindow().getStatusBarColor());

        // the Messages tab has no page of its own: white
        main.findViewById(R.id.view_tab2).performClick();
        // No looper idle comes before this check: the colour is expected to change within the
        // click itself.
        assertEquals(Color.WHITE, main.getWindow().getStatusBarColor());
    }

    @Test
    public void secondBackWithinTwoSecondsSendsTheTaskBack() throws Exception {
        MainActivity main = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowLooper.idleMainLooper();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // the rule reads the wall clock
        Thread.sleep(2100);
        // After 2.1 s the first press lies outside the two-second window, so this press counts as
        // a new first press and must not move the task back. The next press, made at once, does.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(main).isTaskMovedToBack());
        // Sending the task back keeps the activity alive rather than finishing it.
        assertFalse(main.isFinishing());
        // a back that reaches onBackPressed keeps the same rule and does not finish
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void aTabStartOpensTheActivityAtThatTab() {
        // The "position" extra picks the starting tab. Position 2 is the cart, so fragment 2 must
        // be visible and the home fragment 0 must not.
        Intent cart = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, cart).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getFragment(2).isVisible());
        assertFalse(main.getFragment(0).isVisible());
    }

    @Test
    public void aPublishedForcedUpdateIsPromptedAndCannotBeDismissed() throws Exception {
        // The third argument true marks the version as forced. It is published before the preload,
        // so the cached global info already carries it when the activity starts.
        rule.server.global.publishVersion("修复了问题", "http://127.0.0.1:9/app.apk", true);
        preloadGlobalInfo();
        start();
        // The latest dialog is cast directly, so the test fails with ClassCastException if another
        // dialog came after the update prompt.
        VersionUpdateDialog dialog = (VersionUpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复了问题", dialog.contentView.getText().toString());
        assertEquals("退出应用", dialog.cancelButton.getText().toString());
        // A forced update offers leaving the app as its cancel choice, and the dialog cannot be
        // cancelled by the back key.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    /** The server's ad for site 2 (the home tab), fetched as the app does at start. */
    private void adOnSite2() throws Exception {
        Map<String, Object> site = new HashMap<>();
        site.put("adSiteId", 2);
        site.put("id", "7");
        site.put("openType", 2);
        site.put("pic", "http://127.0.0.1:9/ad.png");
        // The entry goes into the server's global data before the preload, so the fetched global
        // info carries an ad for site 2.
        rule.server.global.adSites.add(site);
        preloadGlobalInfo();
    }

    @Test
    public void adDialogShowsFiveSecondsLaterOnceADay() throws Exception {
        adOnSite2();
        MainActivity main = start();
        // Right after start no dialog has appeared yet, because the ad waits on a five-second
        // countdown.
        assertNull(ShadowDialog.getLatestDialog());
        // Advancing the looper clock by 5 s lets the countdown fire, and the AdDialog is then
        // expected to be showing.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        AdDialog ad = (AdDialog) ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.findViewById(R.id.iv_close).performClick();
        assertFalse(ad.isShowing());

        // same day, same site: shown once only
        ShadowDialog.reset();
        // After the reset, getLatestDialog stays null until a new dialog shows. A null after 6
        // more seconds therefore proves that a second countdown for site 2 on the same day showed
        // nothing.
        SiteAdCountdown.getInstance().startCountdown(main, 2);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void adDialogShowsOnTheMainScreenStartedLast() throws Exception {
        adOnSite2();
        // the first main screen is gone within the 5 seconds, and a new one took its place
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // The first activity is destroyed before its countdown ends. The ad must still appear,
        // attached to this second activity.
        MainActivity main = start();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        AdDialog ad = (AdDialog) ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertSame(main, ad.getOwnerActivity());
    }
}
