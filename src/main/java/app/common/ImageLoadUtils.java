package app.common;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.renvenix.buhuoapp.R;

import app.util.AppUtil;
import d.d.a.c_2;
import d.d.a.p.a_2;
import d.d.a.p.g_2;

public class ImageLoadUtils {

    /**
     * Load image from URL with the launcher icon as placeholder.
     *
     * @param url the picture url
     */
    public static void loadWithPlaceholder(Context context, String url, ImageView imageView) {
        a_2<g_2> options = new g_2();
        options.U(R.mipmap.ic_launcher);
        // Nothing is requested when AppUtil reports the context destroyed; the view keeps whatever
        // it showed before.
        if (!AppUtil.isContextDestroyed(context)) {
            c_2.u(imageView)
                 .u(url)
                 .a(options)
                 .v0(imageView);
        }
    }

    /**
     * 加载图片<br/>
     *
     * @param url image url
     */
    public static void loadWithPlaceholderFallback(Context context, String url, ImageView view) {
        a_2<g_2> options = new g_2();
        options.U(R.mipmap.ic_launcher);
        if (!AppUtil.isContextDestroyed(context)) {
            c_2.u(view)
                 .u(url)
                 .a(options)
                 .v0(view);
        }
    }

    /**
     * 加载图片
     */
    public static void loadImageNoPlaceholder(Context context, String url, ImageView imageView) {
        // Default options only; no placeholder is set.
        g_2 options = new g_2();
        if (!AppUtil.isContextDestroyed(context)) {
            c_2.u(imageView)
                 .u(url)
                 .a(options)
                 .v0(imageView);
        }
    }

    /**
     * 加载图片
     */
    public static void loadImageForFragment(Fragment fragment, String url, ImageView imageView) {
        g_2 options = new g_2();
        // The fragment is never read, and unlike the other loaders no destroyed-context check is
        // made before loading.
        c_2.u(imageView)
             .u(url)
             .a(options)
             .v0(imageView);
    }
}
