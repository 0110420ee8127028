/*
 * Static helpers that hand content to the share SDK for a chosen platform: a storage-permission
 * request, a single-image share, and a web-link share with a title, description and thumbnail.
 * Each share method builds the media object from the activity and the strings, then fires one
 * ShareAction bound to that activity and platform.
 */
package com.melbetia.discount.util;

import android.app.Activity;
import android.view.View;

import com.melbetia.discount.common.permission.Permission;
import com.melbetia.discount.common.permission.PermissionRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 第三方分享
 */

public class ShareUtils {
    /**
     * 请求存储权限，回调中不做处理
     */
    public static void doShare(SHARE_MEDIA platform, View view, Activity mContext) {
        // Both callbacks are empty, so this method only triggers the storage permission request
        // and shares nothing.
        PermissionRequest request = new PermissionRequest(mContext, new PermissionRequest.PermissionCallback() {
            @Override
            public void onSuccessful() {
            }

            @Override
            public void onFailure() {
            }
        }, false);
        request.request(Permission.STORAGE);

    }

    /**
     * 分享图片
     *
     * @param url 分享的图片url
     */
    public static void doShareWebImg(SHARE_MEDIA platform, String url, Activity mContext) {
        // The same url serves as both the image and its thumbnail, each wrapped in its own
        // UMImage.
        UMImage image = new UMImage(mContext, url);
        image.setThumb(new UMImage(mContext, url));
        new ShareAction(mContext)
                .withMedia(image)
                .setPlatform(platform)
                .share();
    }

    /**
     * 分享一个链接
     *
     * @param url   连接
     * @param title 标题
     * @param desc  描述
     * @param pic   缩略图
     */
    public static void doShare(SHARE_MEDIA platform, String url, String title, String desc, String pic, Activity mContext) {
        // pic becomes the link's thumbnail, and url is the link target; title and description are
        // attached to the same UMWeb.
        UMImage image = new UMImage(mContext, pic);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(desc);
        new ShareAction(mContext).withMedia(web).setPlatform(platform).share();
    }

    /**
     * 分享一个链接
     *
     * @param url   连接
     * @param title 标题
     * @param desc  描述
     * @param pic   缩略图
     */
    public static void doShareWeb(SHARE_MEDIA platform, String url, String title, String desc, String pic, Activity mContext) {
        // Builds exactly the same link share as the six-argument doShare above.
        UMImage image = new UMImage(mContext, pic);
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(desc);
        new ShareAction(mContext).withMedia(web).setPlatform(platform).share();
    }
}
