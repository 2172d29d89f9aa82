package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.GPreviewBuilder;
import com.renvenix.buhuoapp.data.model.UserViewInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import preview.MediaLoaderRegistry;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreviewJobTest {

    @Test
    public void previewLoadsTheCurrentImageThroughGlide() {
        MediaLoaderRegistry.getInstance().setMediaLoader(new GlideImageListener());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<UserViewInfo> infos = new ArrayList<>();
        for (String url : new String[]{"file:///a.png", "file:///b.png"}) {
            UserViewInfo info = new UserViewInfo();
            info.url = url;
            infos.add(info);
        }
        GPreviewBuilder.from(page).setData(infos).setCurrentIndex(1).setType(GPreviewBuilder.IndicatorType.Dot).start();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals("file:///b.png", intent.<UserViewInfo>getParcelableArrayListExtra(GPreviewActivity.IMAGE_PATHS).get(1).getUrl());
        GPreviewActivity preview = Robolectric.buildActivity(GPreviewActivity.class, intent).setup().get();
        ImageView imageView = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(new DrawableImageViewTarget(imageView).getRequest());
    }
}
