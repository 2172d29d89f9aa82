package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import d.d.a.c_2;
import d.g.a.c.a_2;

/**
 * Glide多媒体加载器
 */
public class GlideImageLoader implements a_2 {

    public static GlideImageLoader instance;

    /**
     * Lazily creates the shared loader; the second null check inside the lock keeps two threads
     * that both saw null from each creating one.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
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
    public Bitmap a(@NonNull Context context, @NonNull Uri uri, int width, int height) throws Exception {
        // The bitmap is returned to the caller instead of being set on a view, so any load failure
        // surfaces as the declared exception.
        return c_2.t(context)
                .f()
                .y0(uri)
                .G0(width, height)
                .get();
    }

    /**
     * 加载GIF图片
     */
    @Override
    public void b(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        c_2.t(context)
                .m()
                .y0(uri)
                .H0(d.d.a.l.m.f.c_2.h())
                .v0(imageView);
    }

    /**
     * 带交叉淡入动画的加载
     */
    @Override
    public void c(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        // Same chain as b but without the m() step; the uri goes to s directly.
        c_2.t(context)
                .s(uri)
                .H0(d.d.a.l.m.f.c_2.h())
                .v0(imageView);
    }

    /**
     * 加载位图到ImageView
     */
    @Override
    public void d(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        c_2.t(context)
                .f()
                .y0(uri)
                .v0(imageView);
    }
}
