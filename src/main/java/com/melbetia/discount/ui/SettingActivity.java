/*
 * Settings screen with three actions: clearing the cache, deleting the account and logging out.
 * The logout row shows only when LoginUtil reports a logged-in user. Cache clearing and account
 * deletion both ask for confirmation through AppUtil.alert and act only when the callback gets
 * type 1. Deletion posts the user id to /user/logOff and logs out locally only after the server
 * reports success. The exit row posts to /user/loginOut and logs out locally at once, without
 * waiting for the reply.
 */
package com.melbetia.discount.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.LoginUtil;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.common.version.VersionUtil;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.FileUtils;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.tv_exit)
    TextView tvExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_setting);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        initTopBar("设置");
        // Visibility is decided once in onCreate. It is not checked again if the login state
        // changes while this screen stays open.
        if (LoginUtil.isLogin()) {
            tvExit.setVisibility(View.VISIBLE);
        } else {
            tvExit.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_clear, R.id.tv_logoff})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:

                // Nothing is deleted unless the dialog reports type 1. Cancelling leaves both
                // cache directories untouched.
                AppUtil.alert(this, "确定清除缓存吗？", "确定", "取消", new AppUtil.IDialogListener() {
                    @Override
                    public void click(int type) {
                        if (type==1) {
                            // The app's cache dirs (pictures taken and the like) are emptied, then the
                            // success toast appears 1000 ms later through a Handler on this thread.
                            FileUtils.clear(getCacheDir());
                            FileUtils.clear(getExternalCacheDir());
                            new Handler().postDelayed(() -> ToastUtils.showToast("清除成功"), 1000);
                        }
                    }
                });

                break;
            case R.id.tv_logoff:
                AppUtil.alert(this, "确定注销账号吗？", "确定", "取消", type -> {
                    if (type==1) {
                        // The local logout sits inside onSuccess. If this request fails, the user
                        // stays logged in on the device and the toast is not shown.
                        new HttpBuilder("/user/logOff")
                                .Params("userId", UserUtil.getUserId())
                                .ObpostFull(DefaultResponse.class)
                                .subscribe(new BaseObserver<DefaultResponse>() {
                                    @Override
                                    public void onSuccess(DefaultResponse response) {
                                        ToastUtils.showToast("注销成功");
                                        LoginUtil.loginOut(SettingActivity.this);
                                    }
                                });
                    }
                });
                break;
        }
    }

    private void getVer() {
        VersionUtil.getVersion(this);
    }


    @OnClick(R.id.tv_exit)
    public void onViewClicked() {
        // The reply is ignored: onSuccess is empty and the next statement does not wait for it.
        // The local logout therefore happens even when this request fails.
        new HttpBuilder("/user/loginOut")
                .ObpostFull(DefaultResponse.class)
                .subscribe(new BaseObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse response) {

                    }
                });
        // Runs right after the request is sent, not after it finishes.
        LoginUtil.loginOut(this);
    }
}
