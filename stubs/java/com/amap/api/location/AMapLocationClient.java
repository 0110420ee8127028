package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiTable;

/**
 * Stand-in for AMap location's AMapLocationClient. There is no positioning device or AMap service:
 * the fix is the point in the system property {@value #LOCATION_PROPERTY} ("lat,lng", by default a
 * point in Wuhan), and its region and address come from the nearest entry of the POI table
 * ({@link PoiTable}). Fixes are delivered on the main looper; a property that can't be read gives
 * error code 1.
 */
public class AMapLocationClient {
    private static final String LOCATION_PROPERTY = "discount.location";
    private static final long INTERVAL_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
            if (!option.onceLocation) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        String[] latLng = System.getProperty(LOCATION_PROPERTY, "30.5830,114.2725").split(",");
        try {
            location.setLatitude(Double.parseDouble(latLng[0].trim()));
            location.setLongitude(Double.parseDouble(latLng[1].trim()));
        } catch (RuntimeException e) {
            location.errorCode = 1;
            return location;
        }
        PoiItem poi = PoiTable.nearest(location.getLatitude(), location.getLongitude());
        location.province = poi.getProvinceName();
        location.city = poi.getCityName();
        location.district = poi.getAdName();
        location.adCode = poi.getAdCode();
        location.cityCode = poi.getCityCode();
        location.address = PoiTable.formatAddress(poi);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
