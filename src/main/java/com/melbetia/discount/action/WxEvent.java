package com.melbetia.discount.action;

/**
 * EventBus event posted when a WeChat login has given the user's profile.
 */
public class WxEvent {
    private String name;
    private String url;
    private String openid;

    public WxEvent(String name, String url, String openid) {
        this.name = name;
        this.url = url;
        this.openid = openid;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getOpenid() {
        return openid;
    }
}
