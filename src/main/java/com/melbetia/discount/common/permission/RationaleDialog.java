/*
 * Shows a modal explanation before a permission request. Its two buttons hand control back to the
 * given Rationale: one to resume the request, one to cancel it.
 */
package com.melbetia.discount.common.permission;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Explains why permissions are needed; 继续 resumes the request, 取消 cancels it.
 */
public class RationaleDialog {

    private final AlertDialog.Builder mBuilder;

    /**
     * Not cancelable, so back or an outside tap cannot close the dialog. The user must pick one of
     * the two buttons.
     */
    public RationaleDialog(Context context, Rationale rationale) {
        mBuilder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage("该功能需要您授予相关权限，否则无法正常使用。")
                .setPositiveButton("继续", (dialog, which) -> rationale.resume())
                .setNegativeButton("取消", (dialog, which) -> rationale.cancel());
    }

    /**
     * Replaces the default text and returns this for chaining; call it before show().
     */
    public RationaleDialog setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public RationaleDialog setMessage(String message) {
        mBuilder.setMessage(message);
        return this;
    }

    /**
     * Builds and shows a new dialog on each call.
     */
    public void show() {
        mBuilder.show();
    }
}
