/*
 * Exercises the app's HTTP layer against the app server rule: GraphQL and REST calls, error
 * mapping, token rewriting, timeouts, Qiniu uploads and file download. One shared callback stores
 * either the result or the failure and records whether it ran on the main thread. done() polls
 * until one is set and asserts main-thread delivery, so tests that make several calls reset result
 * between them. setUp resets context, components, the HTTP client and cookies, so each test starts
 * unauthenticated.
 */
package app.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import app.callback.ResponseCallback;
import app.common.GraphQlApi;
import app.common.QiniuUploader;
import app.common.init.HttpConfig;
import app.cookie.PersistentCookieJar;
import app.interceptor.RequestRewriteInterceptor;
import app.module.main.api.ApiClient;
import app.network.RequestHelper;
import app.ui.core.AppContext;
import app.ui.core.ComponentManager;
import cn.apps.quicklibrary.custom.http.ResponseBean;

import com.google.gson.reflect.TypeToken;
import com.renvenix.buhuoapp.data.model.AppResponseDto;
import com.renvenix.buhuoapp.data.model.FeedbackTypeListVo;
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto;
import com.renvenix.buhuoapp.data.model.LoginResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.base.core.http.download.DownloadListener;
import stubserver.AppServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    private Activity activity;
    /**
     * done() never clears result or failure, and a leftover value would satisfy the next wait at
     * once; tests null them before a second call.
     */
    private Object result;
    private ResponseBean failure;
    private boolean onMain;

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(Object o) {
            // Both branches record the thread, so every call in this class also asserts delivery
            // on the main looper.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            result = o;
        }

        @Override
        public void onFailure(ResponseBean bean) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            failure = bean;
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ComponentManager.getInstance().init(app);
        HttpConfig.initHttpClient(app);
        PersistentCookieJar.getInstance().clearCookies();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void done() throws InterruptedException {
        assertTrue(AppServerRule.await(() -> result != null || failure != null));
        assertTrue(onMain);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void graphQlLoginWithTheSmsCodeTheServerSent() throws Exception {
        GraphQlApi.INSTANCE.sendSmsCode(activity, "13800000001", "", callback);
        done();
        // Clears the SMS-send answer so the next done() waits for the login answer instead of
        // returning at once.
        result = null;
        // The code is the one the server generated for this phone, so the login goes through the
        // server's real check.
        GraphQlApi.INSTANCE.loginBySms(activity, "13800000001", rule.server.smsCode("13800000001"), callback);
        done();
        LoginResponse login = ((GraphQLResponseDto<LoginResponse>) result).getData();
        // The token resolves on the server to the same phone, and the full name is the one the
        // server gave the account.
        assertEquals("13800000001", rule.server.store.auth(login.loginResponse.token).phone);
        assertEquals("用户0001", login.loginResponse.account.fullname);
    }

    @Test
    public void graphQlErrorReachesOnFailureWithTheServerMessage() throws Exception {
        rule.server.store.addAccount("13900000002", "secret1", "Bob");
        GraphQlApi.INSTANCE.loginByPassword(activity, "13900000002", "wrong", callback);
        done();
        // With a wrong password, both the server message and its error code string reach the
        // failure bean.
        assertEquals("账号或密码错误", failure.getErrorDesc());
        assertEquals("BAD_USER_INPUT", failure.getErrorCodeStr());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void restCallGetsItsDto() throws Exception {
        ApiClient.getFeedbackTypes(activity, callback);
        done();
        // The REST envelope's data holds the parsed list; checking index 1 tests order as well as
        // content.
        List<FeedbackTypeListVo> types = (List<FeedbackTypeListVo>) ((AppResponseDto<?>) result).data;
        assertEquals(3, types.size());
        assertEquals("问题反馈", types.get(1).getName());
    }

    @Test
    public void restErrorReachesOnFailureWithTheServerMessage() throws Exception {
        // The server rejects this submission, and its message reaches the failure as the
        // description.
        ApiClient.submitFeedback(activity, "9", "slow", "12345", callback);
        done();
        assertEquals("请选择反馈类型", failure.getErrorDesc());
    }

    @Test
    public void restCallWithoutLoginFiresTheLogoutListeners() throws Exception {
        final boolean[] loggedOut = {false};
        AppContext.setLogoutListener(() -> loggedOut[0] = true);
        ApiClient.logout(activity, callback);
        done();
        // The failure carries error code 1011, and the registered logout listener also fires
        // asynchronously, so it is polled.
        assertEquals(1011, failure.getErrorCode());
        assertTrue(AppServerRule.await(() -> loggedOut[0]));
    }

    @Test
    public void cancellingWithoutLoginToastsTheServerMessageOnce() throws Exception {
        // Sets a no-op logout listener so this test observes only the toasts.
        AppContext.setLogoutListener(() -> {});
        ApiClient.cancelAccount(activity, callback);
        done();
        assertTrue(AppServerRule.await(() -> ShadowToast.showedToast("请登录")));
        // Sleeps and then drains the main looper so that a second toast posted late would be
        // counted before checking there was exactly one.
        Thread.sleep(100);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theStoredTokenGoesOnlyToTheBaseUrl() throws Exception {
        HttpUrl api = HttpUrl.get(ApiClient.MAPI_URL + "data/list");
        // Stores a token cookie for the API URL, which the rewrite interceptor adds as the token
        // query parameter.
        PersistentCookieJar.getInstance().saveFromResponse(api, Collections.singletonList(Cookie.parse(api, "token=t1; Path=/")));
        RequestRewriteInterceptor rewrite = new RequestRewriteInterceptor();
        assertEquals("t1", rewrite.rewriteRequest(new Request.Builder().url(api).build()).url().queryParameter("token"));
        // A different host that merely contains the base URL in its query string must not get the
        // token, so the match cannot be a plain substring search of the URL.
        HttpUrl other = HttpUrl.get("https://cdn.example/a?from=" + ApiClient.MAPI_URL);
        assertNull(rewrite.rewriteRequest(new Request.Builder().url(other).build()).url().queryParameter("token"));
    }

    @Test
    public void aReadTimeoutReachesTheCallerAsItself() throws Exception {
        // The handler sleeps past the 100 ms read timeout without answering.
        rule.server.handle("/slow", ex -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
        });
        // A builder copy of the shared client keeps its interceptors but shortens the read
        // timeout, leaving the shared client unchanged.
        OkHttpClient client = HttpClient.getInstance().getClient().newBuilder().readTimeout(100, TimeUnit.MILLISECONDS).build();
        try {
            // The timeout must surface as SocketTimeoutException itself, not wrapped, for the
            // catch to match.
            client.newCall(new Request.Builder().url(rule.server.url() + "/slow").build()).execute();
            fail("answered");
        } catch (SocketTimeoutException expected) {
        }
    }

    /** Sends {} to path on the stand-in server, which answers with status and body as they are. */
    private ResponseBean failureOf(String path, int status, String body, TypeToken<?> type) throws Exception {
        rule.server.handle(path, ex -> {
            // Answers with the given status and body verbatim; the declared length matches the
            // UTF-8 byte count.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        });
        // Reset so done() waits for this request's failure rather than an earlier one.
        failure = null;
        HttpRequest request = RequestHelper.createRequest(activity, rule.server.url() + path, type, callback);
        request.setBody("{}");
        request.execute();
        done();
        return failure;
    }

    @Test
    public void refusedOrUnreadableAnswersReachOnFailure() throws Exception {
        TypeToken<?> rest = new TypeToken<AppResponseDto<Object>>() {};
        // A 200 with a nonzero business code fails with the server's msg, and a body cut off
        // mid-JSON fails with code 10000. A 502 HTML page fails with the HTTP status as the code,
        // even for the GraphQL response type.
        assertEquals("库存不足", failureOf("/refused", 200, "{\"code\":4001,\"msg\":\"库存不足\"}", rest).getErrorDesc());
        assertEquals(10000, failureOf("/cut", 200, "{\"code\":0,\"data\":", rest).getErrorCode());
        assertEquals(502, failureOf("/gateway", 502, "<html>Bad Gateway</html>",
                new TypeToken<GraphQLResponseDto<LoginResponse>>() {}).getErrorCode());
    }

    /**
     * Logs in a fresh account, then asks for an upload token; result is reset between the calls so
     * each done() waits for its own answer.
     */
    private String qiniuToken() throws Exception {
        rule.server.store.addAccount("13900000002", "secret1", "Bob");
        GraphQlApi.INSTANCE.loginByPassword(activity, "13900000002", "secret1", callback);
        done();
        result = null;
        GraphQlApi.INSTANCE.getQiniuToken(activity, callback);
        done();
        return (String) result;
    }

    /**
     * Writes the text to a temp file and returns its path; an empty string gives a zero-length
     * file.
     */
    private String file(String text) throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void qiniuUploadAnswersOnceEveryFileIsDone() throws Exception {
        String token = qiniuToken();
        List<Integer> answers = new ArrayList<>();
        // An empty file list answers at once with an empty list, since the assertion runs without
        // waiting.
        QiniuUploader.uploadFiles(Collections.emptyList(), token, o -> answers.add(((List<?>) o).size()));
        assertEquals(Collections.singletonList(0), answers);
        answers.clear();
        // the empty file fails at once, before the other two are stored
        QiniuUploader.uploadFiles(Arrays.asList(file("a"), file("b"), file("")), token, o -> answers.add(((List<?>) o).size()));
        assertTrue(AppServerRule.await(() -> !answers.isEmpty()));
        // Exactly one answer arrives after all three finish, and it lists the two files that were
        // stored.
        assertEquals(Collections.singletonList(2), answers);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadWithTheQiniuTokenThenDownload() throws Exception {
        // Form fields for the upload: the token authorizes it and the key names the stored object.
        Map<String, String> form = new HashMap<>();
        form.put("token", qiniuToken());
        form.put("key", "a.txt");
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        result = null;
        // Posts the form and file through the client, using a callback built by the client's
        // listener that parses the answer as a string map and passes it to the shared callback.
        HttpClient.getInstance().postImages(rule.server.url() + "/", HttpClient.getInstance().getListener().createCallback(
                activity.toString(), callback, new TypeToken<Map<String, String>>() {}.getType(), new app.http.request.RequestParams(rule.server.url(), null), false, true, true),
                activity.toString(), null, form, Collections.singletonList(file.getPath()), null);
        done();
        // The server's answer carries the URL of the stored file, which the download below uses.
        String url = ((Map<String, String>) result).get("url");
        // The server kept the uploaded bytes under the form key.
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), rule.server.uploads.get("a.txt"));

        File saved = new File(file.getParent(), "down.txt");
        final boolean[] ok = {false};
        HttpClient.getInstance().downloadFile(url, saved.getPath(), new DownloadListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess() {
                // Success counts only if it is reported on the main thread.
                ok[0] = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onFailed() {
            }
        });
        assertTrue(AppServerRule.await(() -> ok[0]));
        // The downloaded copy matches the uploaded content.
        assertEquals("hello", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
