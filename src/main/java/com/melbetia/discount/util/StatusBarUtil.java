/*
 * Switches the status bar icon colour by replacing the decor view's system UI visibility flags.
 */
package com.melbetia.discount.util;

import android.app.Activity;
import android.view.View;

/**
 * 设置状态栏工具类
 */

public class StatusBarUtil {
    /*
 * 设置状态栏黑色字体图标，
 * 适用于6.0以上版本Android
 */
    public static void StatusBarLightMode(Activity activity) {
        // Replaces every other visibility flag with just the light-status-bar flag, which gives
        // dark icons.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /*
     * 恢复状态栏白色字体图标
     */
    public static void StatusBarDarkMode(Activity activity) {
        // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag, including the
        // light-status-bar one, and the icons turn light again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
