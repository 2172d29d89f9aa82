/*
 * Adapts the image preview library's media loader interface to Glide: memory clearing and
 * lifecycle stop go straight to Glide, and both display calls load through
 * ImageLoadUtils.loadImageForFragment.
 */
package app.common;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class GlideImageListener implements IZoomMediaLoader {

    @Override
    public void clearMemory(@NonNull Context context) {
        Glide.get(context).clearMemory();
    }

    @Override
    public void onStop(@NonNull Fragment fragment) {
        Glide.with(fragment).onStop();
    }

    @Override
    public void displayImage(@NonNull Fragment fragment, @NonNull String url, final ImageView imageView, @NonNull final MySimpleTarget callback) {
        ImageLoadUtils.loadImageForFragment(fragment, url, imageView);
        // Signals the callback right after the load call returns, whatever the load's outcome.
        callback.onResourceReady();
    }

    @Override
    public void displayGifImage(@NonNull Fragment fragment, @NonNull String url, final ImageView imageView, @NonNull final MySimpleTarget callback) {
        // GIF URLs take the same loading path as still images.
        ImageLoadUtils.loadImageForFragment(fragment, url, imageView);
        callback.onResourceReady();
    }

}
