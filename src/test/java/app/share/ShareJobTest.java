package app.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import app.ui.core.AppContext;

import com.renvenix.buhuoapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareJobTest {

    @Test
    public void sharingReachesWechatWhichIsNotInstalled() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ShareHelper.shareToWechatMoments(page, "标题", "描述", "https://h5.example/p/1", "file:///no/such/thumb.png");
        String expected = page.getString(R.string.no_weixin);
        for (int i = 0; i < 250 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }
}
