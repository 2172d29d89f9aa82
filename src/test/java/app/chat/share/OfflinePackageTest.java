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
import org.robolectric.annotation.Config;

import java.util.Scanner;

import app.callback.ResponseCallback;
import app.common.SessionCache;
import app.common.init.HttpConfig;
import app.ui.core.AppContext;
import app.ui.core.ComponentManager;
import cn.apps.quicklibrary.custom.http.ResponseBean;
import stubserver.AppServerRule;
import web.offline.intercept.OfflineWebInterceptor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflinePackageTest {
    @Rule
    public AppServerRule server = new AppServerRule();

    @Test
    public void packageIsDownloadedUnpackedAndServed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ComponentManager.getInstance().init(app);
        HttpConfig.initHttpClient(app);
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
        assertEquals("shop", result[0]);
        assertEquals(server.server.url() + "/h5/pages/render_home.html", SessionCache.getInstance().getPageUrlByKey("render_home"));

        WebResourceResponse page = OfflineWebInterceptor.getInstance().shouldInterceptUrl(app, null, "https://render.example/shop/index.html");
        assertNotNull(page);
        assertEquals("text/html", page.getMimeType());
        assertTrue(new Scanner(page.getData(), "UTF-8").useDelimiter("\\A").next().contains("<h1>shop</h1>"));
    }
}
