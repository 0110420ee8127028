/*
 * Wraps the AndPermission flow for one Activity behind a two-method PermissionCallback. Each
 * request overload builds a Request with a fixed request code, passes this object as its callback
 * and starts it; yes and no carry PermissionYes and PermissionNo annotations with that same code
 * and forward to onSuccessful or onFailure.
 */
package com.melbetia.discount.common.permission;

import android.app.Activity;

import java.util.List;

public class PermissionRequest {

    /**
     * Annotation values need a compile-time constant; a final field initialised from a literal
     * qualifies, which lets both annotations below use it.
     */
    private final int REQUEST_CODE = 11;

    private Activity mContext;

    private PermissionCallback mCallback;

    private Request request;

    private String title = "";

    private String msg = "";

    private boolean isShowSettingDialog = true;

    public PermissionRequest(Activity context, PermissionCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    public PermissionRequest(Activity context, PermissionCallback callback, String title, String msg) {
        this.mContext = context;
        this.mCallback = callback;
        this.title = title;
        this.msg = msg;
    }

    public PermissionRequest(Activity context, PermissionCallback callback, boolean isShowSettingDialog) {
        this.mContext = context;
        this.mCallback = callback;
        this.isShowSettingDialog = isShowSettingDialog;
    }

    public void request(String... permission) {
        request = AndPermission.with(mContext)
                .requestCode(REQUEST_CODE)
                .permission(permission)
                .callback(this);

        request.start();
    }

    public void request(String[]... permission) {
        request = AndPermission.with(mContext)
                .requestCode(REQUEST_CODE)
                .permission(permission)
                .callback(this);

        request.start();
    }


    @PermissionYes(REQUEST_CODE)
    public void yes(List<String> list) {
        mCallback.onSuccessful();
    }

    @PermissionNo(REQUEST_CODE)
    public void no(List<String> list) {
        // On by default; only the boolean constructor can turn it off. It relies on request having
        // been set by an earlier request call, and the settings prompt is opened before onFailure
        // runs.
        if (isShowSettingDialog) {
            request.goSetting(title, msg);
        }
        mCallback.onFailure();
    }


    public interface PermissionCallback {

        void onSuccessful();

        void onFailure();

    }
}
