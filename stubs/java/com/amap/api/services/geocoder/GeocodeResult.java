package com.amap.api.services.geocoder;

import java.util.List;

/**
 * Stand-in for AMap search's GeocodeResult, which the app's listener takes. The app starts no
 * forward geocoding, so the stand-in never delivers one.
 */
public class GeocodeResult {
    private final List<GeocodeAddress> addresses;

    GeocodeResult(List<GeocodeAddress> addresses) {
        this.addresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
