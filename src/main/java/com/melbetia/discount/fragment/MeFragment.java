/*
 * Builds the user's profile screen. On each resume it checks for a stored user id and switches
 * between a login prompt and an info panel. When a user id is present, it fetches "/user/info" to
 * fill the counters, name, avatar and approval-state widgets. The approval code from
 * UserUtil.getApporve decides the auth banner text and which of two personal list screens the
 * tv_wdfb entry opens. Most click targets pass a login check before launching an activity. An
 * avatar change flows from PicActivity (request 99) through onActivityResult and an upload to
 * doUpUserHead, which posts the new portrait.
 */
package com.melbetia.discount.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.MainActivity;
import com.melbetia.discount.R;
import com.melbetia.discount.SApplication;
import com.melbetia.discount.common.BaseFragment;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.image.CommonImageLoader;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.storage.Kvutil;
import com.melbetia.discount.common.util.LoginUtil;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.common.version.VersionUtil;
import com.melbetia.discount.entity.CityInfo;
import com.melbetia.discount.entity.Upload;
import com.melbetia.discount.entity.User;
import com.melbetia.discount.ui.AboutUsActivity;
import com.melbetia.discount.ui.AuthActivity;
import com.melbetia.discount.ui.CollMeActivity;
import com.melbetia.discount.ui.LoginActivity;
import com.melbetia.discount.ui.ModifyNickActivity;
import com.melbetia.discount.ui.MsgActivity;
import com.melbetia.discount.ui.MyCardActivity;
import com.melbetia.discount.ui.MyCollActivity;
import com.melbetia.discount.ui.MyComActivity;
import com.melbetia.discount.ui.MyComActivity2;
import com.melbetia.discount.ui.MyPubActivity;
import com.melbetia.discount.ui.PicActivity;
import com.melbetia.discount.ui.PubActivity;
import com.melbetia.discount.ui.SettingActivity;
import com.melbetia.discount.ui.ZanMeActivity;
import com.melbetia.discount.util.AppUtil;

import org.devio.takephoto.model.TImage;

public class MeFragment extends BaseFragment {
    /**
     * Every view field below is injected by ButterKnife.bind in onCreateView, so none of them may
     * be touched before the view has been created.
     */
    @BindView(R.id.tv_bbgx)
    TextView tvBbgx;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_dz_count)
    TextView tvDzCount;
    @BindView(R.id.ll_dz)
    LinearLayout llDz;
    @BindView(R.id.tv_pl_count)
    TextView tvPlCount;
    @BindView(R.id.ll_pl)
    LinearLayout llPl;
    @BindView(R.id.tv_ll_count)
    TextView tvLlCount;
    @BindView(R.id.ll_ll)
    LinearLayout llLl;
    @BindView(R.id.tv_sc_count)
    TextView tvScCount;
    @BindView(R.id.ll_sc)
    LinearLayout llSc;
    @BindView(R.id.tv_pub)
    TextView tvPub;
    @BindView(R.id.tv_acc_out_rcd)
    TextView tvAccOutRcd;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_auth_status)
    TextView tvAuthStatus;
    @BindView(R.id.iv_auth)
    ImageView ivAuth;
    @BindView(R.id.tv_auth)
    TextView tvAuth;
    @BindView(R.id.rl_auth)
    RelativeLayout rlAuth;
    @BindView(R.id.tv_wdfb)
    TextView tvWdfb;
    @BindView(R.id.tv_wdkb)
    TextView tvWdkb;
    @BindView(R.id.tv_wdsc)
    TextView tvWdsc;
    @BindView(R.id.ll_mes)
    LinearLayout llMes;
    @BindView(R.id.iv_auth_type)
    ImageView ivAuthType;
    @BindView(R.id.iv_msg)
    TextView ivMsg;
    @BindView(R.id.tv_unread_count)
    TextView tvUnreadCount;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated without the container; the returned view is handed back to the
        // host rather than attached here.
        View v = View.inflate(getActivity(), R.layout.fg_me, null);
        // Binding must happen here because onResume reads tvLogin and rlInfo right after the view
        // is created.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onResume() {
        // TextUtils.isEmpty is true for both null and "", so either means logged out; only the
        // logged-in branch triggers the network fetch.
        if (!TextUtils.isEmpty(UserUtil.getUserId())) {
            tvLogin.setVisibility(View.GONE);
            rlInfo.setVisibility(View.VISIBLE);
            getUserInfo();
        } else {
            tvLogin.setVisibility(View.VISIBLE);
            rlInfo.setVisibility(View.GONE);
        }
        super.onResume();
    }

    private void getUserInfo() {
        // No parameters are posted; the full response is parsed as User and handled on success
        // only.
        new HttpBuilder("/user/info").ObpostFull(User.class).subscribe(new BaseObserver<User>() {
            @Override
            public void onSuccess(User user) {
                // When the response is not OK, nothing is updated and the views keep whatever they
                // showed before.
                if (AppUtil.isResponseOk(user)) {
                    // Concatenating with "" turns each count into a String, so setText shows it as
                    // text instead of taking a bare int as a resource id.
                    tvDzCount.setText(user.getData().getStarCount() + "");
                    tvLlCount.setText(user.getData().getViewCount() + "");
                    tvPlCount.setText(user.getData().getCommentCount() + "");
                    tvScCount.setText(user.getData().getCollectionCount() + "");
                    // The info is saved before the name, avatar and approval code are read back
                    // through UserUtil below, rather than read from user directly.
                    LoginUtil.saveInfo(user);
                    tvName.setText(UserUtil.getUserName());
                    CommonImageLoader.getInstance().displayImageCircle(UserUtil.getHead(), ivHead);
                    // Code "1" is the pending state: the banner shows "in certification" with
                    // "awaiting review", the merchant row and badge icon are hidden, and the list
                    // entry reads "my comments".
                    if ("1".equals(UserUtil.getApporve())) {
                        tvAuthStatus.setText("认证中");
                        rlAuth.setVisibility(View.VISIBLE);
                        llMes.setVisibility(View.GONE);
                        tvAuth.setText("等待审核");
                        tvWdfb.setText("我的评论");
                        ivAuthType.setVisibility(View.GONE);
                    } else if ("2".equals(UserUtil.getApporve())) {
                        rlAuth.setVisibility(View.GONE);
                        llMes.setVisibility(View.VISIBLE);
                        tvWdfb.setText("我的发布");
                        ivAuthType.setVisibility(View.VISIBLE);
                    } else if ("3".equals(UserUtil.getApporve())) {
                        tvAuthStatus.setText("认证失败");
                        rlAuth.setVisibility(View.VISIBLE);
                        llMes.setVisibility(View.GONE);
                        tvAuth.setText("重新认证");
                        tvWdfb.setText("我的评论");
                        ivAuthType.setVisibility(View.GONE);
                    } else {
                        ivAuthType.setVisibility(View.GONE);
                        tvAuthStatus.setText("未认证");
                        rlAuth.setVisibility(View.VISIBLE);
                        llMes.setVisibility(View.GONE);
                        tvAuth.setText("立即认证");
                        tvWdfb.setText("我的评论");
                    }

                    // The badge appears only for a positive count, e.g. 3 shows "3"; zero hides
                    // it.
                    if (user.getData().getUnreadMsgCount() > 0) {
                        tvUnreadCount.setText("" + user.getData().getUnreadMsgCount());
                        tvUnreadCount.setVisibility(View.VISIBLE);
                    } else {
                        tvUnreadCount.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * One handler serves all listed ids; iv_msg is not in this list and has its own handler at the
     * end of the class.
     */
    @OnClick({R.id.iv_auth, R.id.tv_acc_out_rcd, R.id.rl_info, R.id.tv_setting,
            R.id.iv_auth_type, R.id.tv_bbgx, R.id.tv_login, R.id.ll_dz, R.id.ll_pl, R.id.ll_sc,
            R.id.rl_auth, R.id.tv_pub, R.id.tv_wdfb, R.id.tv_wdkb, R.id.tv_wdsc, R.id.iv_head,
            R.id.ll_ll, R.id.ll_mes})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_auth_type:
                AuthActivity.launch(getActivity());
                break;
            case R.id.tv_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.iv_head:
                // The result comes back with request code 99, which onActivityResult matches
                // before uploading the picked image.
                if (LoginUtil.isLoginWithTip(getActivity())) {
                    startActivityForResult(new Intent(getActivity(), PicActivity.class), 99);
                }
                break;
            case R.id.rl_auth:
            case R.id.iv_auth:
                if (!AppUtil.isLoginWithTip(getActivity())) {
                    return;
                }
                // The auth screen opens only when the code is neither "1" nor "2", i.e. never
                // submitted or failed; pending and approved users get no response to the click.
                if (!("2".equals(UserUtil.getApporve())||"1".equals(UserUtil.getApporve()))){
                    startActivity(new Intent(getActivity(), AuthActivity.class));
                }
                break;
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ll_dz:
                if (AppUtil.isLoginWithTip(getActivity())) {
                    // Each list screen receives SApplication.CITY_INFO as its city context.
                    ZanMeActivity.launch(getActivity(), SApplication.CITY_INFO);
                }
                break;
            case R.id.ll_pl:
                if (AppUtil.isLoginWithTip(getActivity())) {
                    MyComActivity.launch(getActivity(), SApplication.CITY_INFO);
                }
                break;
            case R.id.ll_sc:
                if (AppUtil.isLoginWithTip(getActivity())) {
                    CollMeActivity.launch(getActivity(), SApplication.CITY_INFO);
                }
                break;
            case R.id.tv_wdsc:
                if (!AppUtil.isLoginWithTip(getActivity())) {
                    return;
                }
                MyCollActivity.launch(getActivity(), SApplication.CITY_INFO);
                break;
            case R.id.tv_wdkb:
                if (!AppUtil.isLoginWithTip(getActivity())) {
                    return;
                }
                // This cast requires the fragment to be hosted by MainActivity; any other host
                // throws ClassCastException here.
                CityInfo.DataBean cd = ((MainActivity) getActivity()).cd;
                Intent intent = new Intent(getActivity(), MyCardActivity.class);
                intent.putExtra(Constants.ACTIVITY_KEY_ID, cd);
                startActivity(intent);
                break;
            case R.id.tv_wdfb:
                if (!AppUtil.isLoginWithTip(getActivity())) {
                    return;
                }
                // Approved merchants ("2") see their publications; everyone else sees their
                // comments, matching the label set in getUserInfo.
                if ("2".equals(UserUtil.getApporve())){
                    MyPubActivity.launch(getActivity(), SApplication.CITY_INFO);
                }else {
                    MyComActivity2.launch(getActivity(), SApplication.CITY_INFO);
                }
                break;
            case R.id.tv_acc_out_rcd: //关于我们
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.tv_bbgx: //版本更新
                VersionUtil.getVersion(getActivity());
                break;

            case R.id.rl_info: //修改昵称
                if (!AppUtil.isLoginWithTip(getActivity())) {
                    return;
                }
                Intent in = new Intent(getActivity(), ModifyNickActivity.class);
                // The currently displayed name, trimmed, is passed along so the nickname screen
                // can start from it.
                in.putExtra(Constants.ACTIVITY_KEY_ID, tvName.getText().toString().trim());
                startActivity(in);
                break;

            case R.id.tv_pub: //发布优惠
                if (AppUtil.isLoginWithTip(getActivity())) {
                    // A logged-in user without approval code "2" gets a toast asking for merchant
                    // certification, and the publish screen is not opened.
                    if (!"2".equals(UserUtil.getApporve())) {
                        ToastUtils.showToast("请先完成商家认证");
                        return;
                    }
                    startActivity(new Intent(getActivity(), PubActivity.class));
                }
                break;
        }
    }

    private void doUpUserHead(String pic) {
        // The current user name is sent together with the new portrait in the same update request.
        new HttpBuilder("/user/update").Params("portrait", pic).Params("name", UserUtil.getUserName()).ObpostFull(User.class).subscribe(new BaseObserver<User>() {
            @Override
            public void onSuccess(User response) {
                // On success the uploaded URL is cached under "user_head" and shown at once,
                // without waiting for the next onResume fetch.
                Kvutil.saveString("user_head", pic);
                CommonImageLoader.getInstance().displayImageCircle(pic, ivHead);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the avatar pick (request 99) with RESULT_OK is handled; data is then expected to
        // carry a TImage under ACTIVITY_KEY_ID.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            TImage image = (TImage) data.getSerializableExtra(Constants.ACTIVITY_KEY_ID);
            if (image != null) {
                // The compressed image file is uploaded; the returned data value is passed on as
                // the new portrait.
                AppUtil.upload(image.getCompressPath(), 1, new BaseObserver<Upload>() {
                    @Override
                    public void onSuccess(Upload upload) {
                        // A null upload or null data skips the profile update, so the avatar stays
                        // unchanged.
                        if (upload != null && upload.getData() != null) {
                            doUpUserHead(upload.getData());
                        }
                    }
                });
            }
        }
        // The call is passed to super after handling, so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * The badge is hidden immediately, before the "/message/read" post completes, and that post's
     * response is ignored.
     */
    @OnClick(R.id.iv_msg)
    public void onViewClicked() {
        if (AppUtil.isLoginWithTip(getActivity())) {
            MsgActivity.launch(getActivity());
            tvUnreadCount.setVisibility(View.GONE);
            new HttpBuilder("/message/read").ObpostFull(DefaultResponse.class).subscribe(new BaseObserver<DefaultResponse>() {
                @Override
                public void onSuccess(DefaultResponse defaultResponse) {

                }
            });
        }
    }
}
