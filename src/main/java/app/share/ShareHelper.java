/*
 * Shares a web page to a chat friend or to moments. Both share methods load a thumbnail off the
 * main thread. They then hand the link, title, description and JPEG bytes to the WeChatApi
 * singleton on the main thread. showSharePanel shows a dialog whose two choices map to these two
 * methods.
 */
package app.share;

import android.app.Activity;
import android.graphics.Bitmap;

import app.common.WeChatApi;
import app.dialog.BaseDialog;
import app.dialog.ShareDialog;
import app.ui.core.AppContext;
import app.util.Logger;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;

/**
 * 网页分享：先取缩略图，再交给微信好友或朋友圈；分享面板让用户二选一
 */
public class ShareHelper {
    public static final int THUMB_SIZE = 150;

    public static void shareToWechat(Activity activity, String title, String desc, String link, String imgUrl) {
        loadThumb(activity, imgUrl, thumb -> WeChatApi.getInstance().shareWebpageToSession(link, title, desc, thumb));
    }

    public static void shareToWechatMoments(Activity activity, String title, String desc, String link, String imgUrl) {
        loadThumb(activity, imgUrl, thumb -> WeChatApi.getInstance().shareWebpageToTimeline(link, title, desc, thumb));
    }

    /**
     * 分享面板(页面的 showSharePanel)：微信好友或朋友圈
     */
    public static void showSharePanel(Activity activity, String title, String desc, String link, String imgUrl) {
        // Wrapped in runOnUiThread so the panel can be opened from a caller that is not on the UI
        // thread.
        activity.runOnUiThread(() -> new ShareDialog(activity).callback(new BaseDialog.DialogCallback() {
            @Override
            public void onFriendShare() {
                shareToWechat(activity, title, desc, link, imgUrl);
            }

            @Override
            public void onCircleShare() {
                shareToWechatMoments(activity, title, desc, link, imgUrl);
            }
        }).show());
    }

    /**
     * 后台线程取缩略图(JPEG)，取不到时为 null；share 在主线程执行
     */
    public static void loadThumb(Activity activity, String imgUrl, ThumbShare share) {
        // A worker thread is needed because submit(...).get() blocks until the image arrives.
        new Thread(() -> {
            byte[] thumb = null;
            try {
                // Uses the application context so the load is not tied to this activity's
                // lifecycle; the bitmap is requested at THUMB_SIZE by THUMB_SIZE.
                Bitmap bitmap = Glide.with(activity.getApplicationContext()).asBitmap().load(imgUrl).submit(THUMB_SIZE, THUMB_SIZE).get();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                thumb = out.toByteArray();
            } catch (Exception e) {
                Logger.logException(e);
            }
            final byte[] data = thumb;
            // The handler is bound to the main looper, and data is a final copy because the lambda
            // cannot capture the reassigned thumb.
            AppContext.getHandler().post(() -> share.share(data));
        }).start();
    }

    public interface ThumbShare {
        void share(byte[] thumb);
    }
}
