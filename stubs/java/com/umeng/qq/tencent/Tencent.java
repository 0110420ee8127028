package com.umeng.qq.tencent;

import android.content.Context;

/**
 * Stand-in for the QQ connect entry point bundled with Umeng share: holds the app id and the
 * signed-in account's token and openid.
 */
public class Tencent {
    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
