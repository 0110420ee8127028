/*
 * Groups Android dangerous permissions into static arrays, so each related set can be requested in
 * one call and judged by one result.
 */
package com.melbetia.discount.common.permission;

import android.Manifest;

/**
 * Dangerous-permission groups the app asks for together.
 */
public class Permission {

    /**
     * Fine and coarse location sit together, so a single request covers both accuracy levels.
     */
    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] CALL = {Manifest.permission.CALL_PHONE};
}
