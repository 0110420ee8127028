package com.melbetia.discount.common.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;

public class AndPermission {

    /**
     * Has it always been denied permission.
     * <p>
     * <p>This is mainly used to guide users to the settings,
     * when users check never ask again, and then can call this method to guide users to open permissions in the settings.</p>
     *
     * @param context          {@link Context}.
     * @param deniedPermission one or more permissions.
     * @return true, other wise is not.
     */
    public static boolean hasAlwaysDeniedPermission(@NonNull Context context,
                                                    @NonNull List<String> deniedPermission) {
        // Below Android M, permissions are granted at install time, so nothing counts as always
        // denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;
        // An empty list gives false, not true.
        if (deniedPermission.size() == 0)
            return false;

        if (context instanceof Activity) {
            // Pass only permissions that were already denied. The rationale check also returns
            // false for a permission never requested, which would be read here as always denied.
            for (String permission : deniedPermission) {
                boolean showRationale = ((Activity) context).shouldShowRequestPermissionRationale(permission);
                if (showRationale) {
                    return false;
                }
            }
            // True only when none of the permissions still allows a rationale.
            return true;
        }

        // A Context that is not an Activity cannot be checked, so it gives false.
        return false;
    }


    @NonNull
    public static RationaleDialog rationaleDialog(@NonNull Context context, Rationale rationale, String title, String msg) {
        RationaleDialog rationaleDialog = new RationaleDialog(context, rationale);

        // A null or empty title or message leaves the dialog's own text in place.
        if (!TextUtils.isEmpty(title)) {
            rationaleDialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            rationaleDialog.setMessage(msg);
        }
        return rationaleDialog;
    }

    @NonNull
    public static SettingDialog defaultSettingDialog(@NonNull Activity activity, SettingExecutor executor, String title, String msg) {
        SettingDialog dialog = new SettingDialog(activity, executor);
        // A null or empty title or message leaves the dialog's own text in place.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialog.setMessage(msg);
        }
        return dialog;
    }


    @NonNull
    public static Request with(@NonNull Activity activity) {
        return new DefaultRequest(new AppActivityTarget(activity));
    }

}
