/*
 * Holds only the fields that the location client stub fills in. AMap's own AMapLocation carries
 * many more fields and getters.
 */
package com.amap.api.location;

import android.location.Location;
import android.os.Parcel;

/**
 * Stand-in for AMap location's AMapLocation: a Location with the region and address found for it.
 * An error code of 0 means the fix is good.
 */
public class AMapLocation extends Location {
    String address = "";
    String province = "";
    String city = "";
    String district = "";
    String adCode = "";
    String cityCode = "";
    int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    private AMapLocation(Location location) {
        super(location);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** The district adcode. */
    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(adCode);
        dest.writeString(cityCode);
        dest.writeInt(errorCode);
    }

    public static final Creator<AMapLocation> CREATOR = new Creator<AMapLocation>() {
        @Override
        public AMapLocation createFromParcel(Parcel in) {
            AMapLocation l = new AMapLocation(Location.CREATOR.createFromParcel(in));
            l.address = in.readString();
            l.province = in.readString();
            l.city = in.readString();
            l.district = in.readString();
            l.adCode = in.readString();
            l.cityCode = in.readString();
            l.errorCode = in.readInt();
            return l;
        }

        @Override
        public AMapLocation[] newArray(int size) {
            return new AMapLocation[size];
        }
    };
}
