// Stand-in for EasyPhotos' Photo (no registry serves EasyPhotos).
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
