// Stand-in for EasyPhotos' EasyPhotos entry (no registry serves EasyPhotos): the album picker.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {
    /**
     * Ignores every argument and returns an unconfigured builder, unlike EasyPhotos, which sets up
     * the album from them.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder();
    }
}
