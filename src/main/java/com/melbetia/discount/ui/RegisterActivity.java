/*
 * Registers an account with a phone number, an SMS code and a password. The code button posts the
 * phone number to the SMS endpoint; on success a 60-second countdown disables the button and shows
 * the seconds left, then enables it again. Register checks phone, password and code in that order,
 * posts them, and on success stores the encrypted password and the mobile number with Kvutil
 * before returning RESULT_OK. onDestroy cancels the countdown so it stops updating the button once
 * the screen is gone.
 */
package com.melbetia.discount.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.R;
import com.melbetia.discount.common.AESOperator;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.storage.Kvutil;
import com.melbetia.discount.entity.User;
import com.melbetia.discount.util.AppUtil;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.tv_register)
    TextView tvRegister;

    /**
     * Runs 60,000 ms in total and ticks every 1,000 ms.
     */
    TimerMill timer = new TimerMill(1000*60, 1000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_register);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        initTopBar("注册");

    }

    @OnClick({R.id.tv_get_code, R.id.tv_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                final String phone = etPhone.getText().toString().trim();
                // An empty phone number stops here, so no SMS request is sent.
                if (!AppUtil.handleNull(phone, "请输入手机号")) {
                    getCode(phone);
                }

                break;
            case R.id.tv_register:
                doRegist();
                break;
        }
    }


    private void getCode(String phone) {
        new HttpBuilder("/api/sms.do")
                .Params("mobile", phone)
                .ObpostFull(User.class, getLoadingDialog())
                .subscribe(new BaseObserver<User>() {
                    @Override
                    public void onSuccess(User u) {
                        // The countdown starts only after the server accepts the request; on
                        // failure the button stays enabled for another try.
                        timer.start();
                        tvGetCode.setEnabled(false);
                    }
                });
    }


    private void doRegist() {
        final String mobile = etPhone.getText().toString().trim();
        // The checks are nested, so the first empty field stops with its own message and later
        // fields are not read.
        if (!AppUtil.handleNull(mobile, "请输入手机号")) {
            final String pwd = etPwd.getText().toString().trim();
            if (!AppUtil.handleNull(pwd, "请输入密码")) {
                String code = etCode.getText().toString().trim();
                if (!AppUtil.handleNull(code, "请输入验证码")) {
                    new HttpBuilder("/api/reg.do")
                            .Params("mobile", mobile)
                            .Params("password", pwd)
                            .Params("code", code)
                            .ObpostFull(User.class, getLoadingDialog(),1)
                            .subscribe(new BaseObserver<User>() {
                                @Override
                                public void onSuccess(User u) {

                                    // The password is encrypted with AESOperator before saving,
                                    // while the mobile number is stored as typed.
                                    Kvutil.saveString("pwd", AESOperator.getInstance().encrypt(pwd));
                                    Kvutil.saveString("user_mobile", mobile);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                }
            }
        }
    }




    class TimerMill extends CountDownTimer {


        public TimerMill(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, e.g. 59,400 ms left shows 59.
            tvGetCode.setText(millisUntilFinished / 1000 + "秒重发");
        }

        @Override
        public void onFinish() {
            // Once the time runs out, the button is enabled again and its original label comes
            // back.
            tvGetCode.setEnabled(true);
            tvGetCode.setText( "获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
