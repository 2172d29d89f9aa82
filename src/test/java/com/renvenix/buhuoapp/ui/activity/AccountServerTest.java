/*
 * Drives the feedback, paged data list, about, test, tab and personal data screens through
 * Robolectric against the server that AppServerRule runs for each test. Each test seeds that
 * server's store or the preferences first, then builds an activity, so the data is there when the
 * screen loads. Requests run asynchronously, so results are polled with AppServerRule.await. Each
 * test checks the effect both on the screen and on the server's store. setUp wires the application
 * context, component manager and HTTP client before any activity is built, because the screens
 * depend on them.
 */
package com.renvenix.buhuoapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.ui.fragment.DatasFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.AppPreferences;
import app.common.init.HttpConfig;
import app.ui.core.AppContext;
import app.ui.core.ComponentManager;
import app.ui.dialog.ListDialog;
import app.util.PrefsUtil;
import stubserver.AppServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountServerTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    private Application app;

    @Before
    public void setUp() {
        // Both AppContext and ComponentManager get the Robolectric application, so they share the
        // same preferences and resources that the assertions later read through app.
        app = ApplicationProvider.getApplicationContext();
        AppContext.setContext(app);
        ComponentManager.getInstance().init(app);
        HttpConfig.initHttpClient(app);
    }

    @Test
    public void feedbackWithAServerTypeIsSubmittedAndKept() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.cl_type).performClick();
        // The result of await is asserted, so a dialog that never appears fails the test instead
        // of letting it go on with a null dialog.
        assertTrue(AppServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof ListDialog));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lsv_op);
        // The adapter builds row 1 directly and its text view is clicked, which picks the second
        // option; the store later records it as type 2.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_common_item).performClick();
        assertEquals("问题反馈", activity.typeText.getText().toString());
        activity.contentEdit.setText("页面打不开");
        activity.qqEdit.setText("12345");
        // The commit button is checked after both fields hold text, so the click below is a real
        // submit rather than a no-op on a disabled button.
        assertTrue(activity.commitButton.isEnabled());
        activity.commitButton.performClick();
        // Finishing marks the end of the submit round trip; until then the store may not yet hold
        // the feedback.
        assertTrue(AppServerRule.await(activity::isFinishing));
        // The first stored feedback carries type 2, the value the server receives for list
        // position 1.
        assertEquals(2, rule.server.store.feedbacks.get(0).get("type"));
        assertEquals(activity.getString(R.string.feedback_commit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataListPagesLoadsMoreRefreshesAndShowsErrors() throws Exception {
        // Fifteen items give one full page of 10 and a second page of 5; the short page is what
        // clears hasMore.
        for (int i = 0; i < 15; i++) {
            rule.server.store.addDataItem("item" + i);
        }
        DatasActivity activity = Robolectric.buildActivity(DatasActivity.class).setup().get();
        assertTrue(AppServerRule.await(() -> activity.dataList.size() == 10));
        assertTrue(activity.recyclerView.hasMore);
        // Calls the load-more listener directly, as scrolling to the end would, so no layout or
        // scroll is needed.
        activity.recyclerView.onLoadingListener.onLoading();
        assertTrue(AppServerRule.await(() -> activity.dataList.size() == 15));
        assertFalse(activity.recyclerView.hasMore);
        assertEquals(2, activity.pageIndex);
        // A refresh of page 1 replaces the 15 rows with the first 10 and resets pageIndex to 1,
        // rather than appending.
        activity.loadPage(true, 1);
        assertTrue(AppServerRule.await(() -> activity.dataList.size() == 10 && activity.pageIndex == 1));

        // Once the server is stopped, the page-2 request fails; the test expects footer text to
        // appear and the 10 loaded rows to stay.
        rule.server.stop();
        activity.loadPage(false, 2);
        assertTrue(AppServerRule.await(() -> activity.adapter.footerText != null));
        assertEquals(10, activity.dataList.size());
    }

    @Test
    public void aboutLogoOpensTheTestScreenWhichOpensTheTabTemplate() throws Exception {
        rule.server.store.addDataItem("item");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("补货 V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // The channel is set to "debug" before the logo click, because the test expects the click
        // to start TestActivity.
        AppContext.setChannel("debug");
        about.findViewById(R.id.iv_logo).performClick();
        Intent test = shadowOf(about).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());

        // The intent captured from the about screen is replayed, so TestActivity receives the same
        // extras; its clickable entry is taken as the second child of the content root's first
        // view, which depends on that layout order.
        TestActivity entry = Robolectric.buildActivity(TestActivity.class, test).setup().get();
        ((ViewGroup) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        AppTabActivity tabs = Robolectric.buildActivity(AppTabActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        ViewPager pager = tabs.findViewById(R.id.vPager);
        assertEquals("粉丝", pager.getAdapter().getPageTitle(1));
        // The first tab holds a DatasFragment, which loads the single item seeded at the start of
        // this test.
        Fragment first = tabs.fragments[0];
        assertTrue(first instanceof DatasFragment);
        assertTrue(AppServerRule.await(() -> ((DatasFragment) first).dataList.size() == 1));
    }

    @Test
    public void personalDataShowsTheSessionAndCopiesTheAccountCodeAndPhone() {
        // The session JSON is stored under "userDtoKey" before the activity is built, so the
        // screen reads Alice's fields when it is created.
        PrefsUtil.putString(app, "userDtoKey", "{\"nickname\":\"Alice\",\"accountCode\":\"A1001\",\"randomId\":\"77\","
                + "\"isBindingTelephone\":1,\"telephone\":\"13900000001\"}");
        AppPreferences.setLogined(app, true);
        AppPreferences.setPhoneNum(app, "13900000001");
        PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        // The account-code row copies accountCode ("A1001") to the clipboard; the phone row then
        // overwrites that clip with the telephone.
        activity.findViewById(R.id.itdv_uid).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.personal_data_id_copy_success), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.itdv_phone).performClick();
        assertEquals("13900000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The name row starts an edit screen and passes the current nickname as "key_old_name".
        activity.findViewById(R.id.itdv_name).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("Alice", next.getStringExtra("key_old_name"));
        // Drains any tasks still posted on the main looper, so none of them run into the next
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
