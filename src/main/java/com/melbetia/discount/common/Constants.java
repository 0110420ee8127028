package com.melbetia.discount.common;

import android.os.Environment;

/**
 * App-wide keys and settings.
 */
public class Constants {
    /** Intent/Bundle key of a screen's main argument or result. */
    public static final String ACTIVITY_KEY_ID = "activity_key_id";
    /** Second Intent/Bundle key, travelling beside ACTIVITY_KEY_ID. */
    public static final String ACTIVITY_KEY_ID_EXTRA = "activity_key_id_extra";
    /** The server's success code. */
    public static final String RES_OK = "1";
    /** WeChat app id. */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    /**
     * The server's address: the system property "discount.server", else this machine.
     */
    public static String BASE_URL = System.getProperty("discount.server", "http://127.0.0.1:8080/");
    /** 17dp in pixels, set at start-up from the screen density. */
    public static float dp17 = 17;
    /** Pull-to-refresh spinner offset in pixels, set at start-up. */
    public static int PTF_OFFSET = 64;
    /** Where saved pictures go. */
    public static String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/discount/images";
}
