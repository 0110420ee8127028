/*
 * Holds one POI-table row in package fields with only a private constructor and no setters, so
 * rows come from Gson or CREATOR, while AMap's PoiItem has a public constructor.
 */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.poisearch.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap search's PoiItem: one place of the stand-in POI table (see {@link PoiTable}),
 * whose rows Gson fills by these field names. {@link #toString()} is the title, as in AMap.
 */
public class PoiItem implements Parcelable {
    String title;
    String snippet;
    String typeDes;
    String typeCode;
    String provinceName;
    String cityName;
    String adName;
    /** The district's 6-digit adcode; the province's is derived from it. */
    String adCode;
    String cityCode;
    String tel;
    LatLonPoint latLonPoint;
    List<Photo> photos = new ArrayList<>();

    private PoiItem() {
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    /** The province adcode: the district adcode's first two digits and "0000". */
    public String getProvinceCode() {
        // A null or one-character adCode throws here, as no province code is stored.
        return adCode.substring(0, 2) + "0000";
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getTel() {
        return tel;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(typeDes);
        dest.writeString(typeCode);
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(adName);
        dest.writeString(adCode);
        dest.writeString(cityCode);
        dest.writeString(tel);
        dest.writeParcelable(latLonPoint, flags);
        dest.writeTypedList(photos);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            PoiItem p = new PoiItem();
            p.title = in.readString();
            p.snippet = in.readString();
            p.typeDes = in.readString();
            p.typeCode = in.readString();
            p.provinceName = in.readString();
            p.cityName = in.readString();
            p.adName = in.readString();
            p.adCode = in.readString();
            p.cityCode = in.readString();
            p.tel = in.readString();
            p.latLonPoint = in.readParcelable(LatLonPoint.class.getClassLoader());
            in.readTypedList(p.photos, Photo.CREATOR);
            return p;
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
