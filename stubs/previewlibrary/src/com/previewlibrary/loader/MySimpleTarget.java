// Stand-in for the image preview library's MySimpleTarget, the image load callback (no registry serves com.previewlibrary).
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
