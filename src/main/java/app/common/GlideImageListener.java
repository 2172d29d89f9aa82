package app.common;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import preview.loader.LoadCallback;
import preview.loader.MediaLoader;

/**
 * Adapts the preview library's loader interface to ImageLoadUtils. GIFs go through the same call
 * as still images.
 */
public class GlideImageListener implements MediaLoader {

    @Override
    public void clear(@NonNull Context context) {
        Glide.get(context).clearMemory();
    }

    @Override
    public void pause(@NonNull Fragment fragment) {
        Glide.with(fragment).onStop();
    }

    @Override
    public void loadImage(@NonNull Fragment fragment, @NonNull String url, final ImageView imageView, @NonNull final LoadCallback callback) {
        ImageLoadUtils.loadImageForFragment(fragment, url, imageView);
        // Runs as soon as loadImageForFragment returns. It gets no result from that call.
        callback.onComplete();
    }

    @Override
    public void loadGif(@NonNull Fragment fragment, @NonNull String url, final ImageView imageView, @NonNull final LoadCallback callback) {
        ImageLoadUtils.loadImageForFragment(fragment, url, imageView);
        callback.onComplete();
    }

}
