/*
 * Lets the user bind a phone number by first requesting a verification code and then submitting
 * that code together with the stored openid, user name and portrait. A successful code request
 * disables the get-code button and starts a 60-second countdown that re-enables it at the end. A
 * successful bind saves the mobile under "user_mobile", puts the returned User into the result
 * intent with RESULT_OK and finishes. Both requests are POSTs through HttpBuilder that show the
 * loading dialog, and the countdown is cancelled in onDestroy so no tick outlives the screen.
 */
package com.melbetia.discount.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.exception.ApiException;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.storage.Kvutil;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.User;
import com.melbetia.discount.util.AppUtil;

public class BindActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    /**
     * The countdown runs 60000 ms with a 1000 ms interval, so onTick fires about once a second and
     * the label counts down from about 60 before onFinish restores the button.
     */
    TimerMill timer=new TimerMill(60*1000, 1000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_bind);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        initTopBar("绑定手机号");
    }

    /**
     * One handler serves both buttons, and the view id picks the action: confirm binds, while
     * get-code checks the phone first.
     */
    @OnClick({R.id.tv_confirm,R.id.tv_get_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                doBind();
                break;
            case R.id.tv_get_code:
                String phone=etPhone.getText().toString().trim();
                // When handleNull returns true for the trimmed phone, the click ends there and no
                // code request is sent.
                if (AppUtil.handleNull(phone,"请输入手机号"))return;
                getCode(phone);
                break;
        }
    }
    /**
     * The button is disabled and the timer started only in onSuccess, so a failed request leaves
     * get-code enabled for an immediate retry.
     */
    private void getCode(String phone){
        new HttpBuilder("/user/getVerifyCode4Bind")
                .Params("phone",phone)
                .ObpostFull(DefaultResponse.class, getLoadingDialog()).subscribe(new BaseObserver<DefaultResponse>() {
            @Override
            public void onSuccess(DefaultResponse response) {
                // Disabling before the countdown starts blocks further code requests until
                // onFinish enables the button again.
                tvGetCode.setEnabled(false);
                timer.start();
            }
        });
    }
    /**
     * The phone is checked before the code, so with both empty only the phone prompt is used, and
     * the request is built only once both are present.
     */
    private void doBind(){
        // mobile is final because the anonymous observer below reads it after the request returns.
        final String mobile = etPhone.getText().toString().trim();
        if (AppUtil.handleNull(mobile, "请输入手机号")) return;
        String code = etCode.getText().toString().trim();
        if (AppUtil.handleNull(code, "请输入验证码")) return;
        new HttpBuilder("/user/bindPhone")
                .Params("openid", UserUtil.getOpenId())
                .Params("phone",mobile)
                .Params("name",UserUtil.getUserName())
                .Params("portrait",UserUtil.getHead())
                .Params("code", code)
                .ObpostFull(User.class, getLoadingDialog()).subscribe(new BaseObserver<User>() {
            @Override
            public void onSuccess(User user) {
                AppUtil.closeKey(BindActivity.this);
                // The trimmed number typed here is stored, not a value taken from the returned
                // User.
                Kvutil.saveString("user_mobile",mobile);
                Intent intent=new Intent();
                intent.putExtra(Constants.ACTIVITY_KEY_ID,user);
                // The caller reads the User under Constants.ACTIVITY_KEY_ID.
                setResult(RESULT_OK,intent);
                finish();
            }

            // Failure only defers to BaseObserver; finish is not called, so the screen stays open
            // with the entered values for another try.
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
            }
        });
    }
    /**
     * TimerMill is an inner class, not a static one, so its callbacks can reach tvGetCode on the
     * enclosing activity.
     */
    class TimerMill extends CountDownTimer{

        public TimerMill(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59400 ms left shows as 59 before the resend
            // suffix.
            tvGetCode.setText(millisUntilFinished/1000+"秒重发");
        }

        @Override
        public void onFinish() {
            tvGetCode.setEnabled(true);
            tvGetCode.setText("获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so onTick and onFinish cannot touch this activity's
        // views after it is destroyed.
        if (timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }
}
