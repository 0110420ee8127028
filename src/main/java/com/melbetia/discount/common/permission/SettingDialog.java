/*
 * Shows a modal notice after permissions were refused. One button passes control to
 * SettingExecutor.execute(), the other to cancel(). The title and message can be replaced before
 * show().
 */
package com.melbetia.discount.common.permission;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells the user permissions were refused and offers the app's settings page.
 */
public class SettingDialog {

    private final AlertDialog.Builder mBuilder;

    /**
     * Not cancelable, so one of the two executor callbacks always runs when the user dismisses the
     * dialog.
     */
    public SettingDialog(Activity activity, SettingExecutor executor) {
        mBuilder = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("权限申请失败")
                .setMessage("您拒绝了必要的权限，请到设置页面手动授权，否则功能无法正常使用。")
                .setPositiveButton("去设置", (dialog, which) -> executor.execute())
                .setNegativeButton("取消", (dialog, which) -> executor.cancel());
    }

    public SettingDialog setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public SettingDialog setMessage(String message) {
        mBuilder.setMessage(message);
        return this;
    }

    /**
     * Each call creates and shows a fresh dialog from the same builder.
     */
    public void show() {
        mBuilder.show();
    }
}
