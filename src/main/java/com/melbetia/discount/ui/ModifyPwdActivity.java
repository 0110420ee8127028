/*
 * Resets the account password using the phone number, an SMS code and a new password. The phone
 * field starts with the stored mobile number. Asking for a code starts a 60-second countdown once
 * the server accepts. Confirm checks mobile, password and code in that order, then posts all
 * three. On success it stores the mobile and the AES-encrypted password under user_mobile and pwd,
 * the keys LoginActivity reads back. It then returns RESULT_OK.
 */
package com.melbetia.discount.ui;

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
import com.melbetia.discount.common.AESOperator;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.storage.Kvutil;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.User;
import com.melbetia.discount.util.AppUtil;

public class ModifyPwdActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and views bound before super.onCreate, so the bound views exist when
        // BaseActivity's setup runs.
        setContentView(R.layout.act_modify);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        initTopBar("修改密码");

        // The phone field is filled from storage but stays editable, and the typed value is what
        // gets sent.
        etPhone.setText(UserUtil.getMobile());
    }


    @OnClick({R.id.tv_get_code, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:

                String phone = etPhone.getText().toString().trim();
                // handleNull returns true and shows its toast for an empty phone. In that case no
                // code is requested.
                if (!AppUtil.handleNull(phone, "请输入手机号")) {
                    getCode(phone);
                }

                break;
            case R.id.tv_confirm:

                doReset();
                break;
        }
    }

    private void getCode(String phone) {
        // The code request sends the number under the mobile parameter. The response is parsed as
        // User but only its success matters.
        new HttpBuilder("/api/sms.do")
                .Params("mobile", phone)
                .ObpostFull(User.class, getLoadingDialog())
                .subscribe(new BaseObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // The button is disabled only after success, so a failed send can be
                        // retried at once.
                        timer.start();
                        tvGetCode.setEnabled(false);

                    }
                });
    }


    private void doReset() {

        final String mobile = etPhone.getText().toString().trim();
        // The first empty field shows its toast and stops, so only one message appears per tap.
        if (AppUtil.handleNull(mobile, "请输入手机号")) {
            return;
        }

        final String pwd = etPwd.getText().toString().trim();
        if (AppUtil.handleNull(pwd, "请输入密码")) {
            return;
        }
        String code = etCode.getText().toString().trim();
        if (AppUtil.handleNull(code, "请输入验证码")) {
            return;
        }

        new HttpBuilder("/api/resetPass.do")
                .Params("mobile", mobile)
                .Params("password", pwd)
                .Params("code", code)
                .ObpostFull(DefaultResponse.class, getLoadingDialog())
                .subscribe(new BaseObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse defaultResponse) {
                        // finish only schedules the close, so the saves and toast below still run
                        // after it.
                        Kvutil.saveString("user_mobile", mobile);
                        setResult(RESULT_OK);
                        finish();
                        // The new password is encrypted with AESOperator before it is stored.
                        // LoginActivity decrypts this same key to fill its field.
                        Kvutil.saveString("pwd", AESOperator.getInstance().encrypt(pwd));
                        ToastUtils.showToast("修改成功");
                    }
                });

    }

    /**
     * 60000 ms in 1000 ms steps. Each tick shows the whole seconds left, for example 45000 ms
     * shows 45.
     */
    TimerMill timer = new TimerMill(60000, 1000);

    class TimerMill extends CountDownTimer {
        public TimerMill(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCode.setText(millisUntilFinished / 1000 + "秒重发");
        }

        @Override
        public void onFinish() {
            tvGetCode.setEnabled(true);
            tvGetCode.setText("获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Cancelling stops ticks from reaching tvGetCode after destroy.
            timer.cancel();
        }
        super.onDestroy();
    }
}
