/*
 * Fluent permission-request builder: rationale, requestCode, permission and callback return the
 * Request for chaining, start launches it, send is deprecated in favour of start, and goSetting
 * takes a title and message.
 */
package com.melbetia.discount.common.permission;

import android.support.annotation.NonNull;

public interface Request {


    @NonNull
    Request rationale(RationaleListener rationaleListener);

    @NonNull
    Request requestCode(int requestCode);

    @NonNull
    Request permission(String... permissions);

    @NonNull
    Request permission(String[]... groupPermissions);

    Request callback(Object listener);

    void start();

    /**
     * @deprecated use {@link #start()} instead.
     */
    @Deprecated
    void send();

    /**
     * 跳转系统设置权限设置页面
     */
    void goSetting(String title,String msg);
}
