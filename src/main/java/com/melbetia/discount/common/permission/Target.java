package com.melbetia.discount.common.permission;

import android.content.Context;
import android.content.Intent;

/**
 * Lets a request start activities without depending on a concrete Activity type.
 */
public interface Target {

    /**
     * Get the current context.
     *
     * @return {@link Context}.
     */
    Context getContext();

    /**
     * Go to start an activity from the current environment.
     *
     * @param intent intent.
     */
    void startActivity(Intent intent);

    /**
     * Go to start an activity from the current environment.
     *
     * @param intent      intent.
     * @param requestCode request code.
     */
    void startActivityForResult(Intent intent, int requestCode);

}
