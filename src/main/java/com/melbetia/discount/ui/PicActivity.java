/*
 * Lets the user pick one or several gallery images, or take a photo, through the TakePhoto helper
 * from the base class, and returns the outcome to the caller. The caller's extras choose single or
 * multiple pick and the limit for multiple. Each TakePhoto callback sets a result carrying a
 * status under ACTIVITY_KEY_ID_EXTRA (1 success, 2 failure, 3 cancel), finishes, then calls the
 * base callback.
 */
package com.melbetia.discount.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.util.FileUtils;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

public class PicActivity extends BaseActivity {

    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.tv_choose)
    TextView tvChoose;
    @BindView(R.id.tv_take_pic)
    TextView tvTakePic;

    private TakePhoto tp;
    /**
     * Read from the caller's boolean extra in onCreate, false when absent.
     */
    private boolean isMulti = false;
    /**
     * Upper limit for multiple pick, 5 when the caller gives none.
     */
    private int max;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_pic);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        tp = getTakePhoto();
        tp.onEnableCompress(CompressConfig.ofDefaultConfig(), true);
        isMulti = getIntent().getBooleanExtra(Constants.ACTIVITY_KEY_ID, false);
        max = getIntent().getIntExtra(Constants.ACTIVITY_KEY_ID_EXTRA, 5);
    }


    @OnClick({R.id.tv_cancle, R.id.tv_choose, R.id.tv_take_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.tv_choose:
                // Compression is enabled again before each pick as well as in onCreate.
                tp.onEnableCompress(CompressConfig.ofDefaultConfig(), true);
                if (isMulti) {
                    // The gallery allows up to max images, e.g. 5 by default.
                    tp.onPickMultiple(max);
                } else {
                    tp.onPickFromGallery();
                }
                break;
            case R.id.tv_take_pic:
                tp.onEnableCompress(CompressConfig.ofDefaultConfig(), true);
                // The capture goes to a cache file named from the current time in milliseconds, so
                // each capture gets a new name unless two fall in the same millisecond.
                tp.onPickFromCapture(Uri.fromFile(FileUtils.getCacheFile(this, System.currentTimeMillis() + ".png")));
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        TImage image = result.getImage();
        Intent intent = new Intent();
        // Both modes use the same key, but multiple pick stores the image list and single pick
        // stores one TImage, so the caller must know which mode it asked for.
        if (isMulti) {
            intent.putExtra(Constants.ACTIVITY_KEY_ID, result.getImages());
        } else {
            intent.putExtra(Constants.ACTIVITY_KEY_ID, image);
        }
        intent.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, 1);
        setResult(RESULT_OK, intent);
        finish();
        super.takeSuccess(result);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Intent intent = new Intent();
        intent.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, 2);
        // Android's RESULT_OK is -1 and RESULT_CANCELED is 0, so -3 here and -2 for cancel are
        // distinct from both.
        setResult(-3, intent);
        finish();
        super.takeFail(result, msg);
    }

    @Override
    public void takeCancel() {

        Intent intent = new Intent();
        intent.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, 3);
        setResult(-2, intent);
        finish();
        super.takeCancel();
    }


}
