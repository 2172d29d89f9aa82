/*
 * Static helpers that load a URL into an ImageView with Glide. They differ only in whether the
 * launcher icon is set as a placeholder and whether a Context is checked first. Every request is
 * scoped with Glide.with on the view, so it follows the view's host. The Context argument only
 * feeds the destroyed check, and the fragment variant uses neither its fragment nor a check.
 */
package app.common;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.renvenix.buhuoapp.R;

import app.util.AppUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoadUtils {

    /**
     * Load image from URL with the launcher icon as placeholder.
     *
     * @param url the picture url
     */
    public static void loadWithPlaceholder(Context context, String url, ImageView imageView) {
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // placeholder changes this new options object in place, so ignoring its return value still
        // keeps the icon.
        options.placeholder(R.mipmap.ic_launcher);
        // When the context is destroyed, the load is skipped entirely and the view is left
        // unchanged.
        if (!AppUtil.isContextDestroyed(context)) {
            Glide.with(imageView)
                 .load(url)
                 .apply(options)
                 .into(imageView);
        }
    }

    /**
     * 加载图片<br/>
     *
     * @param url image url
     */
    public static void loadWithPlaceholderFallback(Context context, String url, ImageView view) {
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.placeholder(R.mipmap.ic_launcher);
        if (!AppUtil.isContextDestroyed(context)) {
            Glide.with(view)
                 .load(url)
                 .apply(options)
                 .into(view);
        }
    }

    /**
     * 加载图片
     */
    public static void loadImageNoPlaceholder(Context context, String url, ImageView imageView) {
        // Empty options, so no placeholder is set while the image loads.
        RequestOptions options = new RequestOptions();
        if (!AppUtil.isContextDestroyed(context)) {
            Glide.with(imageView)
                 .load(url)
                 .apply(options)
                 .into(imageView);
        }
    }

    /**
     * 加载图片
     */
    public static void loadImageForFragment(Fragment fragment, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        Glide.with(imageView)
             .load(url)
             .apply(options)
             .into(imageView);
    }
}
