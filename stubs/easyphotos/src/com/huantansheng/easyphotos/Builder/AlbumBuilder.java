// Stand-in for EasyPhotos' AlbumBuilder (no registry serves EasyPhotos).
package com.huantansheng.easyphotos.Builder;

import com.huantansheng.easyphotos.callback.SelectCallback;

public class AlbumBuilder {
    /** The album has no screen here: the last started picker waits until the user's pick is handed to it. */
    public static AlbumBuilder pending;

    public String fileProviderAuthority;
    public int count = 1;
    public SelectCallback callback;

    public AlbumBuilder setFileProviderAuthority(String authority) {
        fileProviderAuthority = authority;
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Unlike EasyPhotos, whose start opens its album screen, this stub only stores the builder in
     * pending.
     */
    public void start(SelectCallback callback) {
        this.callback = callback;
        pending = this;
    }
}
