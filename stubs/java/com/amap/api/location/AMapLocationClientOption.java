package com.amap.api.location;

/**
 * Stand-in for AMap location's client options: one fix, or a fix every two seconds (AMap's default).
 */
public class AMapLocationClientOption {
    boolean onceLocation;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }
}
