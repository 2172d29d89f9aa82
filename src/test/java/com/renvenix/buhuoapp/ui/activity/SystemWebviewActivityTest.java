/*
 * Checks that SystemWebviewActivity loads the URL from its "weburl" extra into its WebView. The
 * test runs on a plain Application, so the app's own Application subclass is never created. The
 * loaded URL is read from Robolectric's WebView shadow, which records what was loaded.
 */
package com.renvenix.buhuoapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemWebviewActivityTest {
    @Test
    public void linkFromTextLoadsInTheSystemWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemWebviewActivity.class)
                .putExtra("weburl", "http://127.0.0.1/h5/pages/agreement.html");
        SystemWebviewActivity activity = Robolectric.buildActivity(SystemWebviewActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/h5/pages/agreement.html", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
