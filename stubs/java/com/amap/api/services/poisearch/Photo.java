package com.amap.api.services.poisearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for AMap search's POI Photo: the address of one picture of a POI.
 */
public class Photo implements Parcelable {
    private String url;

    /**
     * Takes only a URL, while AMap's Photo also carries a title.
     */
    public Photo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in.readString());
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
