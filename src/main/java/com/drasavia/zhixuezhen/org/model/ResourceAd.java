/*
 * Parcelable holder of one picture URL, so it can travel in an Intent or Bundle. writeToParcel and
 * the Parcel constructor must stay in step.
 */
package com.drasavia.zhixuezhen.org.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The splash ad: the picture shown before the main screen.
 */
public class ResourceAd implements Parcelable {

    private String picUrl;

    public ResourceAd() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so adding a field means changing
     * both.
     */
    protected ResourceAd(Parcel in) {
        picUrl = in.readString();
    }

    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    public static final Creator<ResourceAd> CREATOR = new Creator<ResourceAd>() {
        @Override
        public ResourceAd createFromParcel(Parcel source) {
            return new ResourceAd(source);
        }

        @Override
        public ResourceAd[] newArray(int size) {
            return new ResourceAd[size];
        }
    };
}
