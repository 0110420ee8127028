package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's platform list: the platforms the app shares to or signs in with.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
