/*
 * Loads the current company's record from /company/detail and shows its verification status and
 * reason. getUserInfo sets the status text, the reason and the button label from the approve
 * value. onViewClicked then branches on that label, either starting a fresh verification or
 * closing the screen.
 */
package com.melbetia.discount.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.AuthDetail;
import com.melbetia.discount.util.AppUtil;

public class AuthResultActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_top_bar)
    LinearLayout llTopBar;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.tv_btn_edit)
    TextView tvBtnEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_auth_result);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        initTopBar("认证结果");
        getUserInfo();
    }

    @OnClick(R.id.tv_btn_edit)
    public void onViewClicked() {
        // Branches on the label getUserInfo wrote. 重新认证 opens AuthActivity without the edit extra,
        // so a new request is submitted; any other label closes this screen.
        String label = tvBtnEdit.getText().toString().trim();
        if ("重新认证".equals(label)) {
            startActivity(new Intent(AuthResultActivity.this, AuthActivity.class));
        } else {
            finish();
        }
    }

    private void getUserInfo() {
        new HttpBuilder("/company/detail")
                .Params("id", UserUtil.getCompanyId())
                .ObpostFull(AuthDetail.class)
                .subscribe(new BaseObserver<AuthDetail>() {
                    @Override
                    public void onSuccess(AuthDetail detail) {
                        if (!AppUtil.isResponseOk(detail)) {
                            return;
                        }
                        // approve 1 means in review, 2 passed and 3 failed, and any other value is
                        // also shown as failed. The reason is shown except when passed, and only
                        // the failed cases offer 重新认证.
                        if (1 == detail.getData().getApprove()) {
                            tvStatus.setText("认证状态:认证中");
                            tvBtnEdit.setText("确定");
                            tvReason.setText(detail.getData().getReason());
                        }else if (2 == detail.getData().getApprove()){
                            tvStatus.setText("认证状态:认证通过");
                            tvBtnEdit.setText("确定");
                        }else if (3 == detail.getData().getApprove()){
                            tvStatus.setText("认证状态:认证失败");
                            tvBtnEdit.setText("重新认证");
                            tvReason.setText(detail.getData().getReason());
                        }else{
                            tvStatus.setText("认证状态:认证失败");
                            tvBtnEdit.setText("重新认证");
                            tvReason.setText(detail.getData().getReason());
                        }
                    }
                });
    }

}
