package cn.brivirix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import app.common.SessionCache;
import app.common.init.HttpConfig;
import app.ui.core.AppContext;
import app.ui.core.ComponentManager;
import app.util.PrefsUtil;
import cn.brivirix.web.model.ConfigDto;
import cn.brivirix.web.model.PagesDto;
import stubserver.AppServerRule;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsApiBridgeTest {
    /**
     * Provides the stub HTTP server; the upload test adds its own handler to it.
     */
    @Rule
    public AppServerRule server = new AppServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private AppCompatActivity host;
    private DWebView webView;
    private JsApi jsApi;

    @Before
    public void setUp() {
        AppContext.setChannel(null); // a debug build unless a test says otherwise
        AppContext.setContext(app);
        // The component manager and HTTP client must be ready before request and navigation calls
        // run.
        ComponentManager.getInstance().init(app);
        HttpConfig.initHttpClient(app);
        ConfigDto config = new ConfigDto();
        PagesDto shop = new PagesDto();
        shop.key = "render_shop";
        shop.url = "http://127.0.0.1/pages/shop.html";
        config.pages = new ArrayList<>(Collections.singletonList(shop));
        config.whitelist = Collections.singletonList("127.0.0.1");
        // navigateTo resolves page keys from this saved config, and the release whitelist check
        // reads the same whitelist.
        SessionCache.getInstance().saveConfigDto(config);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        webView = new DWebView(app, null);
        // An empty delegate keeps every default method of JsApiDelegate.
        jsApi = new JsApi(host, new JsApi.JsApiDelegate() {
        });
        // A null namespace registers the methods under their bare names, such as "push" and
        // "request".
        webView.addJavascriptObject(jsApi, null);
    }

    @After
    public void tearDown() {
        AppContext.setChannel(null);
    }

    /** Calls the bridge as a page's dsBridge.call(name, data, cb) does; returns the sync answer. */
    private String call(String name, String data) throws Exception {
        // dsBridge exposes its JavaScript interface under "_dsbridge", and the shadow web view
        // keeps the registered object.
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method method = bridge.getClass().getMethod("call", String.class, String.class);
        method.setAccessible(true);
        // Builds the argument JSON a page would send: the payload under "data", and "_dscbstub"
        // naming "cb" as the callback function for async answers.
        return (String) method.invoke(bridge, name, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}");
    }

    private String answer() {
        // Async answers are posted to the main thread, so the looper must drain before the last
        // evaluated script exists.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void testMethodsAnswerSyncAndAsync() throws Exception {
        // A sync method's return value comes straight back as {code:0,data:...}, including the
        // exact text testSyn appends.
        assertEquals("{\"code\":0,\"data\":\"hi［syn call］\"}", call("testSyn", "\"hi\""));
        call("testAsyn", "\"hi\"");
        // The async answer arrives as script calling the named callback "cb", wrapped in
        // try/catch.
        assertEquals("try{cb(\"hi [ asyn call]\")}catch(e){}", answer());
    }

    @Test
    public void accountMethodsAnswerTheSavedUser() throws Exception {
        // The saved user JSON is read from the "userDtoKey" preference.
        PrefsUtil.putString(app, "userDtoKey", "{\"nickname\":\"Ann\"}");
        call("getAccount", "{}");
        // getAccount answers the stored user under "result"; getUserInfo below answers it under
        // "user".
        assertTrue(answer(), answer().contains("\"result\":{\"nickname\":\"Ann\"}"));
        call("getUserInfo", "{}");
        assertTrue(answer(), answer().contains("\"user\":{\"nickname\":\"Ann\"}"));
    }

    @Test
    public void navigationOpensPagesAndTabs() throws Exception {
        // The "render_shop" key maps to shop.html from the config, and the query {id:7} is
        // appended, giving shop.html?id=7.
        call("navigateTo", "{\"type\":\"local_webview\",\"key\":\"render_shop\",\"query\":{\"id\":\"7\"}}");
        assertTrue(answer().contains("\"code\":1"));
        // Page activities are started from the application context, so they are read from the
        // app's shadow, not the host's.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("http://127.0.0.1/pages/shop.html?id=7", page.getStringExtra("weburl"));
        call("push", "{\"url\":\"http://127.0.0.1/pages/plain.html\"}");
        assertEquals("http://127.0.0.1/pages/plain.html", shadowOf(app).getNextStartedActivity().getStringExtra("weburl"));
        call("switchTab", "{\"key\":\"cart\"}");
        // Tab keys map to positions: "cart" is 2 and "message" is 1; the main screen is started
        // from the host with that position.
        assertEquals(2, shadowOf(host).getNextStartedActivity().getIntExtra("position", -1));
        call("switchTab", "{\"key\":\"message\"}");
        assertEquals(1, shadowOf(host).getNextStartedActivity().getIntExtra("position", -1));
        call("navigateBack", "{}");
        // navigateBack closes the hosting activity.
        assertTrue(host.isFinishing());
    }

    @Test
    public void requestAnswersWithTheServerResponse() throws Exception {
        call("request", "{\"url\":\"https://hybrid-manifest.shop.example/?appid=your_app_id\",\"method\":\"GET\"}");
        // The request completes off the main thread, so the test waits for the answer script
        // before reading it.
        assertTrue(AppServerRule.await(() -> shadowOf(webView).getLastEvaluatedJavascript() != null));
        String answer = answer();
        // The answer carries the HTTP status and the response body, here a config whose whitelist
        // starts with 127.0.0.1.
        assertTrue(answer, answer.contains("\"status\":200") && answer.contains("\"whitelist\":[\"127.0.0.1\""));
    }

    @Test
    public void requestMethodIsReadInAnyCaseAndAnOtherOneIsAnswered() throws Exception {
        // Lower-case "get" is accepted the same as "GET".
        call("request", "{\"url\":\"https://hybrid-manifest.shop.example/?appid=your_app_id\",\"method\":\"get\"}");
        assertTrue(AppServerRule.await(() -> shadowOf(webView).getLastEvaluatedJavascript() != null));
        assertTrue(answer(), answer().contains("\"status\":200"));
        call("request", "{\"url\":\"https://hybrid-manifest.shop.example/\",\"method\":\"PUT\"}");
        // PUT is refused at once with a "method not supported" answer; no waiting is needed
        // because no request is made.
        assertTrue(answer(), answer().contains("method not supported"));
    }

    @Test
    public void uploadRequestSendsTheGivenFiles() throws Exception {
        File photo = new File(app.getCacheDir(), "up.jpg");
        Files.write(photo.toPath(), "JPEGDATA".getBytes());
        String[] received = new String[1];
        // Captures the raw multipart body, so the filename and the file contents can both be
        // checked.
        server.server.handle("POST /upload", exchange -> {
            received[0] = new String(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
        });
        // With isUploadFile set, each path in data.fcFilePaths is sent as a file part named after
        // the file.
        call("request", "{\"url\":\"" + server.server.url() + "/upload\",\"method\":\"POST\",\"isUploadFile\":true,"
                + "\"data\":{\"fcFilePaths\":[\"" + photo.getPath() + "\"]}}");
        assertTrue(AppServerRule.await(() -> shadowOf(webView).getLastEvaluatedJavascript() != null));
        assertTrue(received[0], received[0].contains("filename=\"up.jpg\"") && received[0].contains("JPEGDATA"));
    }

    @Test
    public void oneKeyLoginFailureAnswersThePage() throws Exception {
        // One-key login cannot succeed here; the page still gets an answer, with msg "failed".
        call("loginByPns", "{}");
        assertTrue(AppServerRule.await(() -> shadowOf(webView).getLastEvaluatedJavascript() != null));
        assertTrue(answer(), answer().contains("\"msg\":\"failed\""));
    }

    @Test
    public void onlyWhitelistedPagesGetAnAnswer() throws Exception {
        // The release channel turns the whitelist check on for every bridge call.
        AppContext.setChannel("release");
        jsApi.setCurrentUrl("https://elsewhere.example/page.html");
        call("push", "{\"url\":\"http://127.0.0.1/pages/plain.html\"}");
        // A page outside the whitelist gets no answer, and nothing is opened.
        assertNull(answer());
        assertNull(shadowOf(app).getNextStartedActivity());
        jsApi.setCurrentUrl("http://127.0.0.1/pages/home.html");
        call("push", "{\"url\":\"http://127.0.0.1/pages/plain.html\"}");
        assertTrue(answer().contains("\"code\":1"));

        ConfigDto config = new ConfigDto();
        // Saving a new config replaces the whitelist; "*.shop.example" covers subdomains such as
        // m.shop.example.
        config.whitelist = Collections.singletonList("*.shop.example");
        SessionCache.getInstance().saveConfigDto(config);
        jsApi.setCurrentUrl("https://m.shop.example/page.html");
        call("getSystemInfo", "{}");
        assertTrue(answer(), answer().contains("\"platform\":\"Android\""));
    }
}
