/*
 * Reports a request code with granted permissions on success or denied ones on failure.
 */
package com.melbetia.discount.common.permission;

import android.support.annotation.NonNull;

import java.util.List;

public interface PermissionListener {

    void onSucceed(int requestCode, @NonNull List<String> grantedPermissions);


    void onFailed(int requestCode, @NonNull List<String> deniedPermissions);

}
