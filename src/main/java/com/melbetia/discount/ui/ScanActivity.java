/*
 * Scans a QR code in an embedded capture fragment that uses the custom my_camera layout, and sends
 * the decoded text to /user/takePrize. init builds a new CaptureFragment and swaps it into
 * fl_my_container. A successful decode calls doGetGift. When the success dialog is confirmed, init
 * runs again and puts in a fresh fragment, so another code can be scanned. The back button closes
 * the screen.
 */
package com.melbetia.discount.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.network.HttpBuilder;
import com.melbetia.discount.common.network.base.DefaultResponse;
import com.melbetia.discount.common.network.rxjava.BaseObserver;
import com.melbetia.discount.util.AppUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ScanActivity extends BaseActivity  {


    @BindView(R.id.second_button1)
    ImageView secondButton1;
    @BindView(R.id.activity_second)
    RelativeLayout activitySecond;
    @BindView(R.id.fl_my_container)
    FrameLayout flMyContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_scan);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
      init();
    }

    private void init() {
        // A new fragment is made on each call, so a repeated init replaces the old scanner instead
        // of reusing it.
        CaptureFragment captureFragment = new CaptureFragment();
// 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);

        captureFragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                //result 为二维码携带的数据
                doGetGift(result);
            }

            @Override
            public void onAnalyzeFailed() {

            }
        });

        // replace removes whatever fragment is already in fl_my_container, so repeated init calls
        // never stack scanners.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    private void doGetGift(String result) {


        // The decoded text is sent unchanged as shareId. Only onSuccess is overridden here, so the
        // dialog appears only after the server accepts the request.
        new HttpBuilder("/user/takePrize")
                .Params("shareId",result)
                .ObpostFull(DefaultResponse.class)
                .subscribe(new BaseObserver<DefaultResponse>() {
                    @Override
                    public void onSuccess(DefaultResponse response) {
                       AppUtil.alert(ScanActivity.this, "领取成功", "确定", "", new AppUtil.IDialogListener() {
                           @Override
                           public void click(int type) {
                               // Only type 1 restarts scanning through init. Any other value
                               // leaves the screen as it is.
                               if (type==1) {
                                   init();
                               }
                           }
                       });
                    }
                });


    }

    @OnClick(R.id.second_button1)
    public void onViewClicked() {
        finish();
    }
}
