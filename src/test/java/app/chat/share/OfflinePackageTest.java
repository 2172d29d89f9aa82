/*
 * Robolectric tests of the offline web package flow against the app server rule. Fetching the
 * manifest downloads and unpacks a package, records page URLs, and lets the web interceptor serve
 * its pages. fetch blocks until the callback fires and returns either the project name or the
 * failure bean. assertShopServed checks that the intercepted page is the package's HTML.
 */
package app.chat.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebResourceResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Scanner;

import app.callback.ResponseCallback;
import app.common.SessionCache;
import app.util.PrefsUtil;
import cn.apps.quicklibrary.custom.http.ResponseBean;
import stubserver.AppServerRule;
import stubserver.WebPagesHandler;
import web.offline.intercept.OfflineWebInterceptor;

@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {
    @Rule
    public AppServerRule server = new AppServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The manifest fetch the app makes at start; answers the package's project or the failure. */
    private Object fetch() throws Exception {
        // A one-element array lets the anonymous callback hand back a value; the poll below waits
        // until either branch sets it.
        final Object[] result = new Object[1];
        H5CacheManager.getInstance().fetchConfig(app, "https://hybrid-manifest.shop.example/?appid=your_app_id&mode=prod", new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                result[0] = o;
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                result[0] = responseBean;
            }
        });
        assertTrue(AppServerRule.await(() -> result[0] != null));
        return result[0];
    }

    private void assertShopServed() throws Exception {
        WebResourceResponse page = OfflineWebInterceptor.getInstance().shouldInterceptUrl(app, null, "https://render.example/shop/index.html");
        assertNotNull(page);
        assertEquals("text/html", page.getMimeType());
        // The \A delimiter makes next() return the whole stream as one token.
        assertTrue(new Scanner(page.getData(), "UTF-8").useDelimiter("\\A").next().contains("<h1>shop</h1>"));
    }

    @Test
    public void packageIsDownloadedUnpackedAndServed() throws Exception {
        assertEquals("shop", fetch());
        assertEquals(server.server.url() + "/h5/pages/render_home.html", SessionCache.getInstance().getPageUrlByKey("render_home"));
        assertShopServed();
    }

    @Test
    public void aPackageThatFailsToUnpackIsFetchedAgainNextTime() throws Exception {
        // the download is cut short after the gzip header
        server.server.handle("GET /h5/packages/", exchange -> {
            // Declares a 4-byte body and sends only those bytes, so the download succeeds at the
            // HTTP level but the package cannot be unpacked.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[]{0x1f, (byte) 0x8b, 8, 0});
        });
        assertTrue(fetch() instanceof ResponseBean);
        // A failed unpack must leave the stored version at 0, which is what makes the next fetch
        // download the package again.
        assertEquals(0, PrefsUtil.getLocalVersion(app, "shop"));

        // Restores the normal package handler; the same fetch now succeeds and the page is served.
        server.server.handle("GET /h5/packages/", new WebPagesHandler());
        assertEquals("shop", fetch());
        assertShopServed();
    }
}
