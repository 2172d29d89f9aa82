/*
 * Adapts Glide to the photo picker's ImageEngine interface so the picker can load bitmaps, GIFs
 * and photos by Uri. getInstance lazily creates one shared instance. Each method builds a new
 * Glide request bound to the given Context. The bitmap method blocks until it has a result, while
 * the other three load into an ImageView asynchronously.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Glide多媒体加载器
 */
public class GlideImageLoader implements ImageEngine {

    public static GlideImageLoader instance;

    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                // Checked again under the class lock so that only the first thread to get past
                // this test creates the instance.
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 加载位图
     */
    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri uri, int width, int height) throws Exception {
        // submit(width, height) requests a bitmap sized to that target, and get() blocks the
        // calling thread until the load finishes. A failed load is thrown to the caller.
        return Glide.with(context)
                .asBitmap()
                .load(uri)
                .submit(width, height)
                .get();
    }

    /**
     * 加载GIF图片
     */
    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        Glide.with(context)
                .asGif()
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * 带交叉淡入动画的加载
     */
    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        // Same chain as loadGif but without the asGif() step; the uri goes to load directly.
        Glide.with(context)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * 加载位图到ImageView
     */
    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        // asBitmap decodes a single still frame, so an animated GIF shows here as one static image
        // instead of animating.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .into(imageView);
    }
}
