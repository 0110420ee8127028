package com.melbetia.discount.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.entity.CityInfo;

/**
 * Adcode helpers (6-digit GB/T 2260 codes: the city is the first four digits + "00", the province
 * the first two + "0000"), a one-shot AMap location, and the map app for an address.
 */
public class LocationUtil {

    /**
     * Receives the located city, or null when locating failed.
     */
    public interface ILocListener {
        void onLoc(CityInfo.DataBean cd);
    }

    /**
     * The city adcode of any 6-digit adcode: 420106 gives 420100, 110000 stays 110000. Null gives
     * "", and a shorter code is returned as it is.
     */
    public static String repAdcode(String adcode) {
        if (adcode == null) return "";
        return adcode.length() < 6 ? adcode : adcode.substring(0, 4) + "00";
    }

    public static String repAdcode(CityInfo.DataBean cd) {
        return cd == null ? "" : repAdcode(cd.getAdcode());
    }

    /**
     * The province adcode: 420106 gives 420000. Null gives "", and a shorter code is returned as
     * it is.
     */
    public static String getProvice(String adcode) {
        if (adcode == null) return "";
        return adcode.length() < 6 ? adcode : adcode.substring(0, 2) + "0000";
    }

    /**
     * Locates once and hands the listener a city {name, city adcode, latitude, longitude}, or
     * null on failure. The client is released after the first answer.
     */
    public static void handle(Activity activity, ILocListener listener) {
        AMapLocationClient client = new AMapLocationClient(activity.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(loc -> {
            client.stopLocation();
            client.onDestroy();
            CityInfo.DataBean cd = null;
            if (loc != null && loc.getErrorCode() == 0) {
                cd = new CityInfo.DataBean();
                cd.setName(loc.getCity());
                cd.setAdcode(repAdcode(loc.getAdCode()));
                cd.setLatitude(loc.getLatitude());
                cd.setLongitude(loc.getLongitude());
            }
            listener.onLoc(cd);
        });
        client.startLocation();
    }

    /**
     * Opens a map or navigation app at the point, labelled with the address.
     */
    public static void goLoc(Activity activity, double lat, double lng, String address) {
        String point = lat + "," + lng;
        String label = TextUtils.isEmpty(address) ? "" : "(" + Uri.encode(address) + ")";
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + label)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, "未找到可用的地图应用");
        }
    }
}
