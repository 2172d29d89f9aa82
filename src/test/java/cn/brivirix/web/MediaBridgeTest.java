package cn.brivirix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.callback.ResponseCallback;
import app.common.AppPreferences;
import app.common.GlideImageListener;
import app.common.GraphQlApi;
import app.common.init.HttpConfig;
import app.ui.core.AppContext;
import app.ui.core.ComponentManager;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.ZoomMediaLoader;
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto;
import com.renvenix.buhuoapp.ui.activity.SelectLoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.AppServerRule;
import web.offline.intercept.OfflineWebInterceptor;

/** Picture bridge calls: pick and compress, preview, save to the album, upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaBridgeTest {
    /**
     * The rule supplies the stub server: rule.server.store holds accounts, and rule.server.uploads
     * maps stored keys to bytes.
     */
    @Rule
    public AppServerRule rule = new AppServerRule();
    Application app;
    Activity page;
    JsApi api;
    List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ComponentManager.getInstance().init(app);
        // The HTTP client is initialised here because the login and upload calls below go over
        // HTTP to the stub server.
        HttpConfig.initHttpClient(app);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.setChannel(null); // a debug build: the whitelist does not gate the bridge
        api = new JsApi(page, null);
    }

    @Test
    public void chooseImageAnswersWithTheCompressedPick() throws Exception {
        File photo = new File(app.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 3000x2000 JPEG at quality 90 gives the compression step room to shrink it, and the
            // assertion further on requires the output to be strictly smaller than this file.
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        api.chooseImage("{\"count\":1,\"sourceType\":\"album\"}", answers::add);
        // pending holds the builder that chooseImage set up, and its count reflects the "count":1
        // from the JSON.
        AlbumBuilder album = AlbumBuilder.pending;
        assertEquals(1, album.count);
        // the user's pick, as the album hands it back
        album.callback.onResult(new ArrayList<>(Collections.singletonList(new Photo(photo.getPath()))), false);
        // The compressed answer arrives asynchronously, so the test waits for it instead of
        // reading the list at once.
        assertTrue(AppServerRule.await(() -> !answers.isEmpty()));
        String path = new JSONObject(answers.get(0).toString()).getJSONObject("data").getJSONArray("tempFilePaths").getString(0);
        assertTrue(path, path.startsWith("https://localfiles/") && path.endsWith("/pick.jpg"));
        File compressed = new File(path.substring("https://localfiles/".length()));
        assertTrue(compressed.length() > 0 && compressed.length() < photo.length());
        // the page shows the pick through its local-files url; other files stay unreadable there
        assertNotNull(OfflineWebInterceptor.getInstance().shouldInterceptUrl(app, null, path));
        assertNull(OfflineWebInterceptor.getInstance().shouldInterceptUrl(app, null, "https://localfiles/" + photo.getPath()));
        assertNull(OfflineWebInterceptor.getInstance().shouldInterceptUrl(app, null, path.replace("/pick.jpg", "/../../shared_prefs/x.xml")));
    }

    @Test
    public void chooseImageCancelledAnswersFailed() throws Exception {
        api.chooseImage("{\"count\":1}", answers::add);
        // Cancelling the album answers at once, because no await comes before the read.
        AlbumBuilder.pending.callback.onCancel();
        assertEquals("failed", new JSONObject(answers.get(0).toString()).getString("msg"));
    }

    @Test
    public void previewImageOpensTheCurrentImage() {
        // The preview loader is given the Glide listener before previewing, so the preview
        // activity has something to load images through; the request check below depends on it.
        ZoomMediaLoader.getInstance().init(new GlideImageListener());
        api.previewImage("{\"urls\":[\"file:///a.png\",\"file:///b.png\"],\"current\":1}", answers::add);
        Intent intent = shadowOf(page).getNextStartedActivity();
        // "current":1 from the JSON becomes the POSITION extra, and the default of -1 would show
        // the extra was missing.
        assertEquals(1, intent.getIntExtra(GPreviewActivity.POSITION, -1));
        GPreviewActivity preview = Robolectric.buildActivity(GPreviewActivity.class, intent).setup().get();
        ImageView imageView = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        // A Glide request stored on the image view shows that the preview actually started loading
        // the current image.
        assertNotNull(new DrawableImageViewTarget(imageView).getRequest());
        // Preview answers success as soon as it starts the activity.
        assertTrue(answers.get(0).toString().contains("\"code\":1"));
    }

    @Test
    public void uploadStoresThePickOnTheServer() throws Exception {
        // A stub account is created and logged in by password, and saveLoginInfo stores the
        // session. The test waits for isLogined because the last test shows that an upload without
        // login fails instead.
        rule.server.store.addAccount("13800000003", "secret1", "Cy");
        GraphQlApi.INSTANCE.loginByPassword(page, "13800000003", "secret1", new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                GraphQlApi.INSTANCE.saveLoginInfo(page, (GraphQLResponseDto<?>) o);
            }
        });
        assertTrue(AppServerRule.await(() -> AppPreferences.isLogined(app)));
        File photo = new File(app.getCacheDir(), "up.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The file holds three bytes, so the check on the server's stored length ties that
            // upload to this file.
            out.write(new byte[]{7, 8, 9});
        }
        // The path is passed in the same localfiles URL form that chooseImage returns.
        api.uploadFile2Qiniu("{\"localFilePaths\":[\"https://localfiles/" + photo.getPath() + "\"]}", answers::add);
        assertTrue(AppServerRule.await(() -> !answers.isEmpty()));
        JSONObject uploaded = new JSONObject(answers.get(0).toString()).getJSONObject("data").getJSONArray("result").getJSONObject(0);
        assertEquals(".jpg", uploaded.getString("ext"));
        // The key in the answer looks up the stored bytes on the stub server, and 3 matches the
        // bytes written above.
        assertEquals(3, rule.server.uploads.get(uploaded.getString("key")).length);
    }

    @Test
    public void uploadWithoutLoginOpensLoginAndFails() throws Exception {
        api.uploadFile2Qiniu("{\"localFilePaths\":[\"https://localfiles/x.jpg\"]}", answers::add);
        assertTrue(AppServerRule.await(() -> !answers.isEmpty()));
        assertEquals("failed", new JSONObject(answers.get(0).toString()).getString("msg"));
        // With no session, the upload starts the login screen from the page as well as answering
        // failed.
        assertEquals(SelectLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
