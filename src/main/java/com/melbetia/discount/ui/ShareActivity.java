/*
 * Offers four share targets for a ShareInfo.DataBean. launch stores the bean under
 * Constants.ACTIVITY_KEY_ID, and onCreate reads it back into sd. Each button passes the same url,
 * title, content and picture from sd to ShareUtils.doShare with a different SHARE_MEDIA target.
 * The screen then closes. A touch that reaches the activity itself instead of a button also closes
 * it.
 */
package com.melbetia.discount.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.R;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.entity.ShareInfo;
import com.melbetia.discount.util.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareActivity extends FragmentActivity {


    @BindView(R.id.tv_share_wx)
    TextView tvShareWx;
    @BindView(R.id.tv_share_circle)
    TextView tvShareCircle;
    @BindView(R.id.tv_share_qq)
    TextView tvShareQq;
    @BindView(R.id.tv_share_qz)
    TextView tvShareQz;
    /**
     * Set once in onCreate from the launch extra. Every share button reads its four fields.
     */
    private ShareInfo.DataBean sd;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.act_share);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        sd = (ShareInfo.DataBean) getIntent().getSerializableExtra(Constants.ACTIVITY_KEY_ID);
    }

    /**
     * The bean is read back with getSerializableExtra and a cast, so it travels through the intent
     * as a Serializable.
     */
    public static void launch(Context ctx, ShareInfo.DataBean dataBean) {
        Intent intent = new Intent(ctx, ShareActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, dataBean);
        ctx.startActivity(intent);

    }

    /**
     * The activity receives only touches that no child view consumed, so tapping outside the share
     * buttons dismisses the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    @OnClick({R.id.tv_share_wx, R.id.tv_share_circle, R.id.tv_share_qq, R.id.tv_share_qz})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_share_wx:
                ShareUtils.doShare(SHARE_MEDIA.WEIXIN,  sd.getUrl(),sd.getTitle(),sd.getContent(),sd.getPic(), this);
                break;
            case R.id.tv_share_circle:
                ShareUtils.doShare(SHARE_MEDIA.WEIXIN_CIRCLE,  sd.getUrl(),sd.getTitle(),sd.getContent(),sd.getPic(), this);
                break;
            case R.id.tv_share_qq:
                ShareUtils.doShare(SHARE_MEDIA.QQ,   sd.getUrl(),sd.getTitle(),sd.getContent(),sd.getPic(), this);
                break;
            case R.id.tv_share_qz:
                ShareUtils.doShare(SHARE_MEDIA.QZONE,  sd.getUrl(),sd.getTitle(),sd.getContent(),sd.getPic(), this);
                break;
        }
        // Runs after whichever doShare call the switch made, so every button closes the screen.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
