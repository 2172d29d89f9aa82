/*
 * Adapts a single image URL to IThumbViewInfo so it can be passed between components as a
 * Parcelable; url is the only field that survives parceling.
 */
package com.renvenix.buhuoapp.data.model;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.previewlibrary.enitity.IThumbViewInfo;

@SuppressLint("ParcelCreator")
public class UserViewInfo implements IThumbViewInfo {
    public String url;

    public UserViewInfo() {
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * getBounds() and getVideoUrl() always return null here.
     */
    @Override
    public Rect getBounds() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, final int flags) {
        // Writes url alone, and the Parcel constructor reads exactly one string back, so any new
        // field must be written and read in the same order.
        dest.writeString(this.url);
    }

    public static final Parcelable.Creator<UserViewInfo> CREATOR = new Parcelable.Creator<UserViewInfo>() {
        @Override
        public UserViewInfo createFromParcel(Parcel source) {
            return new UserViewInfo(source);
        }

        @Override
        public UserViewInfo[] newArray(int size) {
            return new UserViewInfo[size];

        }
    };

    public UserViewInfo(Parcel in) {
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are parceled, so no content flags are reported.
        return 0;
    }

    @Nullable
    @Override
    public String getVideoUrl() {
        return null;
    }
}
