/*
 * Lets permission code reach an Activity through the Target interface. The context is the activity
 * itself and both start calls go straight to it, so results of startActivityForResult come back to
 * that activity.
 */
package com.melbetia.discount.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A Target backed by an Activity.
 */
public class AppActivityTarget implements Target {

    private final Activity mActivity;

    public AppActivityTarget(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }
}
