package com.amap.api.services.core;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the AMap stand-in: AMap's search server can't be had, so POI search, reverse geocoding and
 * the location stand-in answer from the POI table shipped as the class-path resource
 * {@code amap/pois.json} (a JSON array of {@link PoiItem} fields).
 */
public final class PoiTable {
    private static List<PoiItem> pois;

    private PoiTable() {
    }

    private static synchronized List<PoiItem> all() {
        if (pois == null) {
            try (InputStream in = PoiTable.class.getClassLoader().getResourceAsStream("amap/pois.json")) {
                pois = Arrays.asList(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), PoiItem[].class));
            } catch (java.io.IOException e) {
                throw new IllegalStateException("amap/pois.json unreadable", e);
            }
        }
        return pois;
    }

    /**
     * The POIs whose title, address or type holds the keyword, of a type that starts with one of
     * the '|'-separated codes or names in ctgr, in the city (a region name, a telephone city code, or
     * an adcode matched on its digits before trailing "00" pairs), one page of them (pageNum from 1).
     */
    public static ArrayList<PoiItem> search(String keyword, String ctgr, String city, int pageNum, int pageSize) {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem p : all()) {
            if (contains(p.title, keyword) || contains(p.snippet, keyword) || contains(p.typeDes, keyword)) {
                if (ofType(p, ctgr) && inCity(p, city)) {
                    found.add(p);
                }
            }
        }
        int from = Math.min((Math.max(pageNum, 1) - 1) * pageSize, found.size());
        return new ArrayList<>(found.subList(from, Math.min(from + pageSize, found.size())));
    }

    /** The POI closest to the given point. */
    public static PoiItem nearest(double latitude, double longitude) {
        PoiItem best = null;
        double bestDistance = Double.MAX_VALUE;
        double cosLat = Math.cos(Math.toRadians(latitude));
        for (PoiItem p : all()) {
            double dLat = p.latLonPoint.getLatitude() - latitude;
            double dLng = (p.latLonPoint.getLongitude() - longitude) * cosLat;
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        return best;
    }

    /** The POI's full address: province, city (once for a municipality), district and street. */
    public static String formatAddress(PoiItem p) {
        return p.provinceName + (p.cityName.equals(p.provinceName) ? "" : p.cityName) + p.adName + p.snippet;
    }

    private static boolean contains(String text, String part) {
        return part == null || text.contains(part);
    }

    private static boolean ofType(PoiItem p, String ctgr) {
        if (ctgr == null || ctgr.isEmpty()) {
            return true;
        }
        for (String c : ctgr.split("\\|")) {
            if (!c.isEmpty() && (p.typeCode.startsWith(trimZeroPairs(c)) || p.typeDes.contains(c))) {
                return true;
            }
        }
        return false;
    }

    private static boolean inCity(PoiItem p, String city) {
        if (city == null || city.isEmpty()) {
            return true;
        }
        if (city.matches("\\d{6}")) {
            return p.adCode.startsWith(trimZeroPairs(city));
        }
        return city.equals(p.cityCode) || p.provinceName.startsWith(city)
                || p.cityName.startsWith(city) || p.adName.startsWith(city);
    }

    private static String trimZeroPairs(String code) {
        while (code.endsWith("00")) {
            code = code.substring(0, code.length() - 2);
        }
        return code;
    }
}
