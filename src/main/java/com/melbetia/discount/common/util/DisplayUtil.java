/*
 * Converts dp to pixels using the current display density, and reports the screen's width and
 * height in pixels.
 */
package com.melbetia.discount.common.util;

import android.content.Context;

/**
 * dp to px conversion and screen size in pixels.
 */
public class DisplayUtil {

    public static int dip2px(Context ctx, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenW(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }
}
