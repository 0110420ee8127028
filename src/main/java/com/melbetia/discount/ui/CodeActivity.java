/*
 * Shows the claim code of a MyCard.DataBean passed through launch as a 400×400 QR bitmap of its
 * shareId, under the title "领取码".
 */
package com.melbetia.discount.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.entity.MyCard;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class CodeActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_top_bar)
    LinearLayout llTopBar;
    @BindView(R.id.iv_code)
    ImageView ivCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_code);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        initTopBar("领取码");
        MyCard.DataBean card = (MyCard.DataBean) getIntent().getSerializableExtra(Constants.ACTIVITY_KEY_ID);
        // Without a card extra the image view stays empty.
        if (card != null) {
            // shareId is turned into text before encoding. The null last argument means no logo is
            // drawn in the middle of the code.
            ivCode.setImageBitmap(CodeUtils.createImage(card.getShareId() + "", 400, 400, null));
        }
    }

    public static void launch(Context context, MyCard.DataBean data) {
        Intent intent = new Intent(context, CodeActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, data);
        context.startActivity(intent);
    }
}
