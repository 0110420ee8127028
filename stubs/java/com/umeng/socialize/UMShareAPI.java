package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng share's UMShareAPI. The sign-in service can't be had: getPlatformInfo answers,
 * on the main looper, the profile of the account whose openid is the system property
 * {@value #OPENID_PROPERTY} (a fixed test openid by default).
 */
public class UMShareAPI {
    private static final String OPENID_PROPERTY = "discount.qq.openid";
    /** Umeng's action number for a profile request. */
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Reports the signed-in profile: "name", "iconurl" and "openid". */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String openid = System.getProperty(OPENID_PROPERTY, "5F1C2B3A4D6E7F8091A2B3C4D5E6F708");
        final Map<String, String> profile = new HashMap<>();
        profile.put("openid", openid);
        profile.put("name", "QQ" + openid.substring(Math.max(0, openid.length() - 4)));
        profile.put("iconurl", "https://example.com/qq/" + openid + ".png");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onStart(platform));
        handler.post(() -> listener.onComplete(platform, ACTION_GET_PROFILE, profile));
    }

    /** No sign-in activity is started by this stand-in, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
