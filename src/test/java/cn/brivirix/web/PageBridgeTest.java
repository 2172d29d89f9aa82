/*
 * Starts the real app, from WelcomeActivity through the privacy dialog into MainActivity, and
 * treats tab 0's WebViewFragment as the Home page. Telling its WebViewClient that the configured
 * render_home URL has started makes the bridge act as that page. call() reaches the WebView's
 * registered "_dsbridge" interface by reflection on a separate thread named "JavaBridge", joins
 * it, then idles the main looper. answer() reads the last JavaScript the WebView evaluated, which
 * is how bridge results get back to the page.
 */
package cn.brivirix.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

import app.common.SessionCache;
import app.dialog.InputDialog;
import app.privacy.dialog.PrivacyDialog;
import app.ui.dialog.ConfirmDialog;
import com.renvenix.buhuoapp.ui.activity.ContactListActivity;
import com.renvenix.buhuoapp.ui.activity.MainActivity;
import com.renvenix.buhuoapp.ui.activity.PersonalActivity;
import com.renvenix.buhuoapp.ui.activity.ResetPasswordActivity;
import com.renvenix.buhuoapp.ui.activity.WelcomeActivity;
import stubserver.AppServerRule;

/** The Home page of the started app calls the bridge as a phone delivers it: on the bridge thread. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    @Rule
    public AppServerRule rule = new AppServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private WebViewFragment home;

    @Before
    public void startAndOpenHome() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Startup shows the privacy dialog asynchronously; confirming it lets WelcomeActivity go
        // on and start the next screen.
        assertTrue(AppServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog));
        ((PrivacyDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        assertTrue(AppServerRule.await(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        // MainActivity is built from the exact intent that WelcomeActivity started, so it gets the
        // same extras.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        home = (WebViewFragment) main.getFragment(0);
        String url = SessionCache.getInstance().getPageUrlByKey("render_home");
        // The client receives the page URL from SessionCache's render_home entry, as a real Home
        // page load would give it.
        home.webViewClient.onPageStarted(home.webView, url, null);
        // Clears the privacy dialog, so getLatestDialog afterwards returns only the dialogs that
        // bridge calls open.
        ShadowDialog.reset();
    }

    /** A page's dsBridge.call(name, data, cb), made on the WebView's bridge thread. */
    private void call(String name, String data) throws Exception {
        Object bridge = shadowOf(home.webView).getJavascriptInterface("_dsbridge");
        // The method is looked up by its name and two String parameters on whatever object was
        // registered as "_dsbridge".
        Method method = bridge.getClass().getMethod("call", String.class, String.class);
        // setAccessible lets reflection invoke the method even when the declaring class is not
        // public.
        method.setAccessible(true);
        // The lambda cannot throw checked exceptions, so a failure is stored in this one-slot
        // array and rethrown on the test thread after join.
        Exception[] failure = new Exception[1];
        Thread thread = new Thread(() -> {
            try {
                // The data is wrapped as the page would send it. For example, call("logout", "{}")
                // sends {"data":{},"_dscbstub":"cb"}, where "cb" names the page-side callback.
                method.invoke(bridge, name, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}");
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        // Idling runs whatever the bridge posted to the main thread, such as dialogs or activity
        // starts, before the test inspects them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String answer() {
        // Idles first so a result posted to the main looper has been evaluated in the WebView
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void showModalAndLogoutShowTheirDialogs() throws Exception {
        call("showModal", "{\"title\":\"Name\",\"inputs\":[{\"key\":\"name\",\"type\":\"text\",\"placeHolder\":\"your name\"}]}");
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        assertEquals("Name", dialog.titleView.getText().toString());
        ((EditText) dialog.inputView).setText("Bob");
        dialog.confirmButton.performClick();
        // The answer's data is keyed by the input's "key" from the request, so the typed "Bob"
        // comes back under "name".
        assertTrue(answer(), answer().contains("\"data\":{\"name\":\"Bob\"}"));

        call("logout", "{}");
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("退出确认", confirm.titleView.getText().toString());
    }

    @Test
    public void nativeKeysOpenTheAppsOwnPages() throws Exception {
        call("navigateTo", "{\"type\":\"native\",\"key\":\"buhuoapp://login/findPwd\"}");
        assertEquals(ResetPasswordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        call("navigateTo", "{\"type\":\"native\",\"key\":\"buhuoapp://session/friendList\"}");
        assertEquals(ContactListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The "query" object's userId is passed on as a string extra of the same name.
        call("navigateTo", "{\"type\":\"native\",\"key\":\"buhuoapp://session/friendDetail\",\"query\":{\"userId\":\"42\"}}");
        Intent friend = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("42", friend.getStringExtra("userId"));
        call("navigateTo", "{\"type\":\"native\",\"key\":\"buhuoapp://session/sessionList\"}");
        // sessionList starts an activity carrying a "position" extra of 1; the target class itself
        // is not checked.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("position", -1));
    }

    @Test
    public void saveImageToAlbumStoresItInTheSharedPictures() throws Exception {
        // Storage permissions are granted so saveImageToAlbum goes ahead without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Three bytes are placed in the stub server's uploads under k1.jpg, which the
        // /files/k1.jpg URL below downloads.
        rule.server.uploads.put("k1.jpg", new byte[]{1, 2, 3});
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // the first row inserted
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);

        call("saveImageToAlbum", "{\"url\":\"" + rule.server.url() + "/files/k1.jpg\"}");
        // The download and the write happen asynchronously, so the test waits for both the full 3
        // bytes and a code 1 answer.
        assertTrue(AppServerRule.await(() -> album.size() == 3 && answer() != null && answer().contains("\"code\":1")));
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        assertEquals("Pictures", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertArrayEquals(new byte[]{1, 2, 3}, album.toByteArray());
    }
}
