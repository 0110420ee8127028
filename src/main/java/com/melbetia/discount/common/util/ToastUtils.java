/*
 * Shows short toasts from a given context or from the application context, skipping text that is
 * empty.
 */
package com.melbetia.discount.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.melbetia.discount.SApplication;

public class ToastUtils {

    public static void showToast(Context ctx, String text) {
        // Null becomes "", so this overload still shows an empty toast.
        Toast.makeText(ctx, text == null ? "" : text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context ctx, int stringId) {
        String text = ctx.getString(stringId);
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            // The application context allows calls without an activity.
            Toast.makeText(SApplication.appContext, text, Toast.LENGTH_SHORT).show();
        }
    }
}
