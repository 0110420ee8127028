package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap search's GeocodeAddress, the item type of a forward-geocoding result. The app
 * only names it in its listener; it starts no forward geocoding, so nothing makes one.
 */
public class GeocodeAddress {
}
