/*
 * Lets the user edit their nickname. The field is filled from the intent extra, and confirm posts
 * the new name together with the stored avatar. On success it saves the name locally, closes the
 * keyboard, returns RESULT_OK with no data, and finishes.
 */
package com.melbetia.discount.ui;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.common.storage.Kvutil;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.common.util.UserUtil;
import com.melbetia.discount.entity.User;
import com.melbetia.discount.util.AppUtil;

public class ModifyNickActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before super.onCreate, the same order as the other screens.
        setContentView(R.layout.act_modify_nick);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        initTopBar("修改昵称");
        String name = getIntent().getStringExtra(Constants.ACTIVITY_KEY_ID);
        // The field is filled only when a non-empty name was passed. Otherwise it stays empty.
        if(!TextUtils.isEmpty(name)){
            etName.setText(name);
        }


    }


    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        final String name = etName.getText().toString().trim();
        // An empty name shows a toast and nothing is sent.
        if( AppUtil.handleNull(name,"请输入昵称")){
            return;
        }

        new HttpBuilder("/user/update")
                .Params("name", name)
                .Params("portrait", UserUtil.getHead())
                .ObpostFull(User.class)
                .subscribe(new BaseObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        AppUtil.closeKey(ModifyNickActivity.this);
                        // The local name cache changes only after the server confirms, so a failed
                        // request leaves it as it was.
                        Kvutil.saveString("user_name", name);
                        ToastUtils.showToast("保存成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
