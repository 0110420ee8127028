/*
 * Builds a permission request with chained setters for rationale, request code, permissions and
 * callback, which are set before start. start finds the missing permissions and may stop at the
 * rationale listener. Otherwise resume registers this object on EventBus and launches
 * PermissionActivity, and the result event comes back to onPermissionResult, which unregisters and
 * answers. dispatch uses reflection to call the callback's declared methods whose annotation
 * matches this request code, passing the list of permissions.
 */
package com.melbetia.discount.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Requests permissions from the target's activity. The answer goes to the callback's method
 * annotated {@link PermissionYes} or {@link PermissionNo} with this request code, which receives
 * the granted or the denied permissions. The system dialog is asked for by
 * {@link PermissionActivity}, whose result comes back as a {@link PermissionEvent}.
 */
public class DefaultRequest implements Request, Rationale {

    private final Target mTarget;
    private int mRequestCode;
    /**
     * Empty by default: start with no permissions finds none denied and answers yes with an empty
     * list.
     */
    private String[] mPermissions = new String[0];
    private Object mCallback;
    private RationaleListener mRationaleListener;

    public DefaultRequest(Target target) {
        mTarget = target;
    }

    @NonNull
    @Override
    public Request rationale(RationaleListener rationaleListener) {
        mRationaleListener = rationaleListener;
        return this;
    }

    @NonNull
    @Override
    public Request requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    @NonNull
    @Override
    public Request permission(String... permissions) {
        // Replaces any earlier permissions; the varargs array is stored as given.
        mPermissions = permissions;
        return this;
    }

    @NonNull
    @Override
    public Request permission(String[]... groupPermissions) {
        List<String> all = new ArrayList<>();
        for (String[] group : groupPermissions) {
            Collections.addAll(all, group);
        }
        // Example: groups {A,B} and {C} become [A,B,C]; duplicates are kept.
        mPermissions = all.toArray(new String[0]);
        return this;
    }

    @Override
    public Request callback(Object listener) {
        mCallback = listener;
        return this;
    }

    /**
     * Answers yes at once below Android M or when all are granted. Otherwise, with a rationale
     * listener and a permission the user refused before, the listener decides whether to resume.
     */
    @Override
    public void start() {
        List<String> denied = getDenied();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || denied.isEmpty()) {
            dispatch(true, Arrays.asList(mPermissions));
            return;
        }
        if (mRationaleListener != null) {
            for (String permission : denied) {
                // The context is cast to Activity, so the target must hold one.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mTarget.getContext(), permission)) {
                    // One rationale call covers all denied permissions; the listener later answers
                    // through resume or cancel on this Rationale.
                    mRationaleListener.showRequestPermissionRationale(mRequestCode, this);
                    return;
                }
            }
        }
        resume();
    }

    @Deprecated
    @Override
    public void send() {
        start();
    }

    @Override
    public void goSetting(String title, String msg) {
        AndPermission.defaultSettingDialog((Activity) mTarget.getContext(),
                new SettingExecutor(mTarget, mRequestCode), title, msg).show();
    }

    /**
     * Shows the system dialog.
     */
    @Override
    public void resume() {
        // Guarded because resume can run again on the same object, and EventBus throws when one
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Started with startActivity, so the answer returns only through the PermissionEvent
        // handled below.
        mTarget.startActivity(PermissionActivity.intent(mTarget.getContext(), mPermissions, mRequestCode));
    }

    /**
     * The user declined the rationale: answer no with the permissions not granted.
     */
    @Override
    public void cancel() {
        dispatch(false, getDenied());
    }

    @Subscribe
    public void onPermissionResult(PermissionEvent event) {
        // Events for other request codes return before unregistering, so this request keeps
        // waiting for its own code.
        if (event.getType() != mRequestCode || event.getPermission() == null) return;
        EventBus.getDefault().unregister(this);
        String[] permissions = event.getPermission();
        int[] grants = event.getGrants();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // Example: permissions [A,B] with grants [GRANTED, DENIED] leave denied = [B], and the
            // answer is no with [B].
            if (grants[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
        }
        // An interrupted request reports no permissions: none was granted.
        if (permissions.length == 0) denied.addAll(Arrays.asList(mPermissions));
        if (denied.isEmpty()) {
            // The yes answer lists every permission the event carried.
            dispatch(true, Arrays.asList(permissions));
        } else {
            dispatch(false, denied);
        }
    }

    private List<String> getDenied() {
        Context context = mTarget.getContext();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void dispatch(boolean yes, List<String> permissions) {
        if (mCallback == null) return;
        // getDeclaredMethods sees private methods of the callback's own class but not inherited
        // ones, hence setAccessible. Every method matching this code is called, in no set order.
        for (Method method : mCallback.getClass().getDeclaredMethods()) {
            PermissionYes y = method.getAnnotation(PermissionYes.class);
            PermissionNo n = method.getAnnotation(PermissionNo.class);
            if (yes ? y != null && y.value() == mRequestCode : n != null && n.value() == mRequestCode) {
                try {
                    method.setAccessible(true);
                    // The method must take one parameter that accepts a List; otherwise invoke
                    // throws IllegalArgumentException, which is not caught here.
                    method.invoke(mCallback, permissions);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // An exception thrown inside the callback arrives wrapped as
                    // InvocationTargetException and is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
