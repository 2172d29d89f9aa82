package cn.brivirix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.common.SessionCache;
import app.ui.core.AppContext;
import cn.brivirix.web.model.ConfigDto;
import cn.brivirix.web.model.PagesDto;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppContext.setContext(app);
        ConfigDto config = new ConfigDto();
        config.pages = new ArrayList<>();
        for (String key : new String[]{"render_home", "render_cart", "render_dashboard", "render_catalogue"}) {
            PagesDto page = new PagesDto();
            page.key = key;
            page.url = "http://127.0.0.1/pages/" + key + ".html";
            config.pages.add(page);
        }
        SessionCache.getInstance().saveConfigDto(config);
    }

    private WebViewFragment show(WebViewFragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so the fragment's view and WebView exist
        // when the caller reads them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void eachWebTabLoadsItsConfiguredPage() {
        // The tabs map as follows: Home to render_home, ShoppingCart to render_cart, Mine to
        // render_dashboard, and Category to render_catalogue.
        assertEquals("http://127.0.0.1/pages/render_home.html", shadowOf(show(new HomeWebFragment()).webView).getLastLoadedUrl());
        assertEquals("http://127.0.0.1/pages/render_cart.html", shadowOf(show(new ShoppingCartWebFragment()).webView).getLastLoadedUrl());
        assertEquals("http://127.0.0.1/pages/render_dashboard.html", shadowOf(show(new MineWebFragment()).webView).getLastLoadedUrl());
        assertEquals("http://127.0.0.1/pages/render_catalogue.html", shadowOf(show(new CategoryWebFragment()).webView).getLastLoadedUrl());
    }

    @Test
    public void tabReloadsWhenItsPageDiffers() {
        WebViewFragment tab = show(new HomeWebFragment());
        // pageFinished is set to true first, and checkInitUrl is then given a URL different from
        // the loaded one, which makes the fragment load the new URL.
        tab.pageFinished = true;
        tab.checkInitUrl("http://127.0.0.1/pages/other.html");
        assertEquals("http://127.0.0.1/pages/other.html", shadowOf(tab.webView).getLastLoadedUrl());
    }

    @Test
    public void networkChangeReachesThePageAsAValidScript() {
        WebViewFragment tab = show(new HomeWebFragment());
        // refresh evaluates a postMessage script. The regex requires the exact text, with
        // isConnected as a bare JSON boolean, so the script is valid JavaScript.
        tab.refresh();
        String script = shadowOf(tab.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.matches("window\\.postMessage\\(\\{type:'onNetworkStatusChange',data:\\{\"isConnected\":(true|false)\\}\\}, window\\.location\\.origin\\)"));
    }

    @Test
    public void webViewActivityLoadsItsUrlAndHidesTheBarByQuery() {
        // The hideNavigation=1 query parameter is what hides the title bar; the full URL, query
        // included, is still loaded.
        String url = "http://127.0.0.1/pages/plain.html?hideNavigation=1";
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebViewActivity.start(host, url);
        Intent intent = shadowOf(host).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(activity.webFragment.webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.titleNavigationbar.getVisibility());
    }

    @Test
    public void webViewActivityRunsItsScriptOnceThePageHasLoaded() {
        String url = "http://127.0.0.1/pages/plain.html";
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The script passed here is held until the page finishes, so nothing is evaluated right
        // after setup.
        WebViewActivity.startWithOptions(host, "window.initData={a:1}", false, url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = activity.webFragment.webView;
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        // Calling the client's onPageFinished directly simulates the load completing, which
        // triggers the pending script.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals("window.initData={a:1}", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
