/*
 * Runs a screen from an Intent that carries permission names and a request code. It asks the
 * system for those permissions once, posts the system's answer on the default EventBus, and then
 * closes itself. A caller in this package builds the Intent with intent(), starts the screen, and
 * matches incoming events against the request code it chose.
 */
package com.melbetia.discount.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import org.greenrobot.eventbus.EventBus;

/**
 * Transparent screen that asks the system for permissions and posts the answer as a
 * {@link PermissionEvent} whose type is the request code.
 */
public class PermissionActivity extends Activity {

    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_REQUEST_CODE = "request_code";

    /**
     * Package-private, so only this package can launch the screen. The request code passed here
     * comes back unchanged in the posted event.
     */
    static Intent intent(Context context, String[] permissions, int requestCode) {
        return new Intent(context, PermissionActivity.class)
                .putExtra(KEY_PERMISSIONS, permissions)
                .putExtra(KEY_REQUEST_CODE, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. A screen recreated while the system prompt is still up
        // would otherwise ask a second time.
        if (savedInstanceState == null) {
            // A missing request-code extra falls back to 0.
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(KEY_PERMISSIONS),
                    getIntent().getIntExtra(KEY_REQUEST_CODE, 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every answer is posted, whether permissions were granted or denied. finish() follows, so
        // the screen lives for exactly one request.
        EventBus.getDefault().post(new PermissionEvent(permissions, grantResults, requestCode));
        finish();
    }
}
