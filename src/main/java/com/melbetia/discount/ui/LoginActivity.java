/*
 * Signs a user in with a phone number and SMS code, or through QQ or WeChat. Both third-party
 * routes end in one server call carrying name, avatar URL and openid. A consent flag, isSelect,
 * must be 1 before any login button does anything. Asking for a code and opening registration do
 * not need it. A successful login goes through LoginUtil.handleLogin, then sets a JPush alias from
 * the returned user. A third-party account with no phone is sent to BindActivity with request 111,
 * and onActivityResult finishes that login. EventBus registration in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.melbetia.discount.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.gyf.barlibrary.ImmersionBar;
import com.melbetia.discount.R;
import com.melbetia.discount.SApplication;
import com.melbetia.discount.action.WxEvent;
import com.melbetia.discount.common.AESOperator;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.storage.Kvutil;
import com.melbetia.discount.common.util.LoginUtil;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.User;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.LogUtil;
import com.umeng.qq.tencent.IUiListener;
import com.umeng.qq.tencent.Tencent;
import com.umeng.qq.tencent.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.iv_wx_login)
    ImageView ivWxLogin;
    @BindView(R.id.iv_xz)
    ImageView ivXZ;
    @BindView(R.id.tv_remember)
    TextView tvRemember;
    @BindView(R.id.ll_login)
    LinearLayout llLogin;
    @BindView(R.id.iv_qq_login)
    ImageView ivQqLogin;

    /**
     * Consent state: 1 means the agreement is accepted and 0 means it is not. The login checks
     * compare against 1 exactly.
     */
    private int isSelect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        ButterKnife.bind(this);
        ImmersionBar.with(this).init();
        // The screen opens in the accepted state, and initcheckStyle then draws the icon to match.
        isSelect = 1;
        initcheckStyle();
        // Registration lets getEventBus receive WxEvent posts from the WeChat login flow.
        EventBus.getDefault().register(this);
        mTencent=Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
    }

    @OnClick({R.id.iv_qq_login,R.id.iv_wx_login, R.id.iv_xz, R.id.tv_get_code, R.id.tv_login, R.id.tv_register, R.id.tv_remember})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_wx_login:
                // Each login route stops here with a toast unless consent is set.
                if (isSelect != 1) {
                    ToastUtils.showToast("请同意用户协议");
                    return;
                }
                LoginUtil.launchWx(this);
                break;
            case R.id.iv_qq_login:
                if (isSelect != 1) {
                    ToastUtils.showToast("请同意用户协议");
                    return;
                }
                // QQ login asks the share SDK for the platform profile. On completion, the map's
                // name, iconurl and openid go to doLoginQQ. Errors and cancels are ignored, so the
                // user just stays on this screen.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        doLoginQQ(map.get("name"),map.get("iconurl"),map.get("openid"));
                        com.melbetia.discount.util.LogUtil.e("", map.keySet().toString());
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {

                    }
                });

                break;
            case R.id.tv_get_code:
                // handleNull returns true for an empty value, and then no request is sent.
                String phone = etPhone.getText().toString().trim();
                if (!AppUtil.handleNull(phone, "请输入手机号")) {
                    doGetCode(phone);
                }

                break;
            case R.id.tv_login:
                if (isSelect != 1) {
                    ToastUtils.showToast("请同意用户协议");
                    return;
                }
                doLogin();
                break;
            case R.id.tv_register:
                // Request code 1 marks the return from registration. On RESULT_OK,
                // onActivityResult refills both input fields.
                startActivityForResult(new Intent(this, RegisterActivity.class), 1);
                break;
            case R.id.iv_xz:
                // Passing true flips both the consent state and the icon together.
                checkStyle(true);
                break;
            case R.id.tv_remember:
                startActivity(new Intent(this, XyActivity.class));
                break;
        }
    }


    private void doGetCode(String phone) {
        new HttpBuilder("/user/getVerifyCode4Login")
                .Params("phone", phone)
                .ObpostFull(User.class, getLoadingDialog())
                .subscribe(new BaseObserver<User>() {

                    @Override
                    public void onSuccess(User user) {
                        // The countdown and disabled button start only after the server accepts
                        // the request. A failed request leaves the button usable.
                        timer.start();
                        tvGetCode.setEnabled(false);
                    }
                });
    }



    /**
     * The icon is chosen from the state before the flip. For example, isSelect 0 draws xz and then
     * becomes 1, which matches initcheckStyle's pairing of 1 with xz.
     */
    private void checkStyle(boolean flag) {
        if (isSelect == 0) {
            ivXZ.setImageResource(R.drawable.xz);
            if (flag) {
                isSelect = 1;
            }

        } else {
            ivXZ.setImageResource(R.drawable.wxz);
            if (flag) {
                isSelect = 0;
            }

        }
    }

    /**
     * Draws the icon from the current state without changing it.
     */
    private void initcheckStyle() {
        if (isSelect == 1) {
            ivXZ.setImageResource(R.drawable.xz);

        } else {
            ivXZ.setImageResource(R.drawable.wxz);

        }
    }

    private void doLogin() {

        String phone = etPhone.getText().toString().trim();
        if (AppUtil.handleNull(phone, "请输入手机号")) {
            return;
        }
        String pwd = etPwd.getText().toString().trim();
        // The second field holds the SMS code and is sent as the code parameter.
        if (AppUtil.handleNull(pwd, "请输入验证码")) {
            return;
        }
        new HttpBuilder("/user/login")
                .Params("phone", phone)
                .Params("code", pwd)
                .ObpostFull(User.class, getLoadingDialog())
                .subscribe(new BaseObserver<User>() {

                    @Override
                    public void onSuccess(User user) {

                        // The phone is stored only after a successful login.
                        Kvutil.saveString("user_mobile", phone);
                        LoginUtil.handleLogin(LoginActivity.this, user);
                        AppUtil.closeKey(LoginActivity.this);
                        // The sequence argument is the time divided by 100000. It changes about
                        // every 100 seconds, and current millisecond times divided this way still
                        // fit in an int.
                        JPushInterface.setAlias(SApplication.appContext,
                                (int) (System.currentTimeMillis() / 100000),
                                "" + user.getData().getAlias());
                    }
                });
    }

    private void upRegistId() {
        new HttpBuilder("/api/pushtoken.do")
                .Params("systype", 1)
                .Params("pushtoken", JPushInterface.getRegistrationID(this))
                .ObpostFull(DefaultResponse.class)
                .subscribe(new BaseObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse defaultResponse) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Exceptions from the share SDK are swallowed so the request-code handling below still
        // runs.
        try {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
        // Back from registration: the code field is filled by decrypting the stored pwd value, and
        // the phone field from UserUtil.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String pwd = Kvutil.getString("pwd");
            etPwd.setText(AESOperator.getInstance().decrypt(pwd));
            etPhone.setText(UserUtil.getMobile());
        } else if (requestCode == 111 && resultCode == RESULT_OK) {

            // Back from BindActivity: the bound User comes in the result under ACTIVITY_KEY_ID,
            // and is logged in the same way as a direct login.
            User user = (User) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            LoginUtil.handleLogin(this, user);
            JPushInterface.setAlias(SApplication.appContext,
                    (int) (System.currentTimeMillis() / 100000),
                    "" + user.getData().getAlias());

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(WxEvent event) {
        if (event != null) {
            doLoginQQ(event.getName(),event.getUrl(),event.getOpenid());

        }
    }

    /**
     * Used by both QQ and WeChat. The server matches the account by openid and returns a user
     * whose phone may be empty.
     */
    private void doLoginQQ(String name, String url, String openId) {
        new HttpBuilder("/user/loginByWeixin")
                .Params("name", name)
                .Params("portrait", url)
                .Params("openid", openId)
                .ObpostFull(User.class)
                .subscribe(new BaseObserver<User>() {

                    @Override
                    public void onSuccess(User user) {
                        // With no phone on file, openid, name and avatar are saved to storage
                        // before BindActivity opens, so the bind flow can read them there.
                        if(user==null||user.getData()==null|| TextUtils.isEmpty(user.getData().getPhone())){
                            Kvutil.saveString("open_id",openId);
                            Kvutil.saveString("user_name",name);
                            Kvutil.saveString("user_head",url);
                            startActivityForResult(new Intent(LoginActivity.this, BindActivity.class), 111);
                        }else {
                            LoginUtil.handleLogin(LoginActivity.this, user);
                        }

                        // The alias is set whenever user data is present, whether or not the
                        // account still needs binding.
                        if(user.getData()!=null){
                            JPushInterface.setAlias(SApplication.appContext,
                                    (int) (System.currentTimeMillis() / 100000),
                                    "" + user.getData().getAlias());
                        }

                    }
                });
    }

    /**
     * 60000 ms with 1000 ms ticks. A tick at 59999 ms shows 59, because the division truncates.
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
        // Cancelling stops ticks from updating tvGetCode after the activity is gone.
        timer.cancel();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //qq登录
    private Tencent mTencent;
    private IUiListener listener=new IUiListener(){


        @Override
        public void onComplete(Object o) {
            initOpenidAndToken((JSONObject) o);
        }

        @Override
        public void onError(UiError uiError) {

            LogUtil.d("", "");
        }

        @Override
        public void onCancel() {

            LogUtil.d("", "");
        }
    };
    /**
     * getString throws when a key is missing, and the catch then drops the whole result. The token
     * and openid are set on mTencent only when all three values are non-empty.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);


            }
        } catch(Exception e) {
        }
    }

}
