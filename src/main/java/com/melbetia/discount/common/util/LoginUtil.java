/*
 * Keeps the signed-in user's session in the key-value store and moves the app between login and
 * main screens. handleLogin and saveInfo write the same set of fields from a User response;
 * loginOut blanks most of them and returns to LoginActivity. Login state is judged only by whether
 * the stored token is empty, which isLogin and isLoginWithTip read through UserUtil. launchWx
 * starts the WeChat authorization request.
 */
package com.melbetia.discount.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.melbetia.discount.MainActivity;
import com.melbetia.discount.SApplication;
import com.melbetia.discount.common.AppTaskManager;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.storage.Kvutil;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.User;
import com.melbetia.discount.ui.LoginActivity;
import com.melbetia.discount.util.LocationUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginUtil {
    /**
     * Holds the prompt shown by isLoginWithTip so either button can dismiss it and clear the
     * reference.
     */
    private static AlertDialog loginDialog = null;

    /**
     * Requires u.getData() to be non-null; numeric fields are turned into strings with + "".
     */
    public static void handleLogin(final Activity activity, User u) {
        Kvutil.saveString("user_id", u.getData().getId() + "");
        Kvutil.saveString("token", u.getData().getUserToken());
        Kvutil.saveString("user_mobile", u.getData().getPhone());
        Kvutil.saveString("user_name", u.getData().getName());
        Kvutil.saveString("user_head", u.getData().getPortrait());
        // The key is spelled apporve, and UserUtil.getApporve reads the same spelling, so both
        // sides must change together.
        Kvutil.saveString("apporve", u.getData().getApporve() + "");
        Kvutil.saveString("collectioncount", u.getData().getCollectionCount() + "");
        Kvutil.saveString("commentcount", u.getData().getCommentCount() + "");
        Kvutil.saveString("companyid", u.getData().getCompanyId() + "");
        Kvutil.saveString("starcount", u.getData().getStarCount() + "");
        Kvutil.saveString("state", u.getData().getState() + "");
        Kvutil.saveString("viewCount", u.getData().getViewCount() + "");
        // The account type is stored as an int under its own key rather than as a string like the
        // other fields.
        UserUtil.saveType(u.getData().getType());
        // MainActivity is started and the calling activity finished before the city request, which
        // does not use the activity.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();

        CityInfo.DataBean cd = SApplication.CITY_INFO;
        if (cd != null && !TextUtils.isEmpty(cd.getAdcode())) {
            // Name, portrait and user id are read back from the store just written above, so they
            // carry the new login's values.
            new HttpBuilder("/user/setCity")
                    .Params("city", LocationUtil.repAdcode(cd))
                    .Params("name", UserUtil.getUserName())
                    .Params("portrait", UserUtil.getHead())
                    .Params("userId", UserUtil.getUserId())
                    .ObpostFull(DefaultResponse.class)
                    .subscribe(new BaseObserver<DefaultResponse>() {

                        // The reply is ignored on success.
                        @Override
                        public void onSuccess(DefaultResponse defaultResponse) {
                        }
                    });
        }
    }

    /**
     * Writes the same keys as handleLogin, with no navigation and no network call.
     */
    public static void saveInfo(final User u) {
        Kvutil.saveString("user_id", "" + u.getData().getId());
        Kvutil.saveString("token", u.getData().getUserToken());
        Kvutil.saveString("user_mobile", u.getData().getPhone());
        Kvutil.saveString("user_name", u.getData().getName());
        Kvutil.saveString("user_head", u.getData().getPortrait());
        Kvutil.saveString("apporve", u.getData().getApporve() + "");
        Kvutil.saveString("collectioncount", u.getData().getCollectionCount() + "");
        Kvutil.saveString("commentcount", u.getData().getCommentCount() + "");
        Kvutil.saveString("companyid", u.getData().getCompanyId() + "");
        Kvutil.saveString("starcount", u.getData().getStarCount() + "");
        Kvutil.saveString("state", u.getData().getState() + "");
        Kvutil.saveString("viewCount", u.getData().getViewCount() + "");
        UserUtil.saveType(u.getData().getType());
    }


    /**
     * Blanks the session keys with empty strings; user_mobile and the type key are not reset here.
     */
    public static void loginOut(Context ctx) {
        Kvutil.saveString("token", "");
        Kvutil.saveString("user_id", "");
        Kvutil.saveString("user_head", "");
        Kvutil.saveString("user_name", "");
        Kvutil.saveString("apporve", "");
        Kvutil.saveString("collectioncount", "");
        Kvutil.saveString("commentcount", "");
        Kvutil.saveString("companyid", "");
        Kvutil.saveString("starcount", "");
        Kvutil.saveString("state", "");
        Kvutil.saveString("viewCount", "");
        // All tracked activities are closed first, then LoginActivity is started from ctx.
        AppTaskManager.getInstance().getActivityStack().destroyAll();
        ctx.startActivity(new Intent(ctx, LoginActivity.class));

    }

    public static boolean isLoginWithTip(final Activity act) {
        // Returns false at once after showing the dialog; the result does not wait for the user's
        // choice.
        if (TextUtils.isEmpty(UserUtil.getToken())) {
            AlertDialog.Builder
                    builder = new AlertDialog.Builder(act);
            builder.setTitle("提示").setMessage("您还没有登录，现在去登录？")
                    .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (loginDialog != null) {
                                loginDialog.dismiss();
                                loginDialog = null;
                            }
                            // Choosing to log in clears the session and opens the login screen
                            // through loginOut.
                            loginOut(act);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (loginDialog != null) {
                                loginDialog.dismiss();
                                loginDialog = null;
                            }
                        }
                    });
            loginDialog = builder.create();
            loginDialog.show();
            return false;
        }
        return true;
    }

    public static void launchWx(Context ctx) {
        // The app is registered on every call before checking whether WeChat is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, Constants.APP_ID, true);
        api.registerApp(Constants.APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToast("没有安装微信");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // The authorization result is not returned here; sendReq only dispatches the request
            // to WeChat.
            api.sendReq(req);
        }
    }

    /**
     * Same token check as isLoginWithTip, with no dialog.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(UserUtil.getToken());
    }
}
