/*
 * Opens the system's app-details page for this package. It starts that page for a result, carrying
 * the request code it was built with, so the caller can check permissions again when the user
 * returns.
 */
package com.melbetia.discount.common.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings, where the user can grant permissions.
 */
public class SettingExecutor implements SettingService {

    private final Target mTarget;
    private final int mRequestCode;

    public SettingExecutor(Target target, int requestCode) {
        mTarget = target;
        mRequestCode = requestCode;
    }

    @Override
    public void execute() {
        // The uri has the form "package:<this app's package name>". That names the page to open.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mTarget.getContext().getPackageName(), null));
        // The stored request code lets mTarget tell this return apart from its other results.
        mTarget.startActivityForResult(intent, mRequestCode);
    }

    /**
     * Cancelling does nothing here.
     */
    @Override
    public void cancel() {
    }
}
