/*
 * Full-screen splash that first asks for location permission. If permission is granted, after 1000
 * ms the image changes, the skip label appears and a one-second countdown starts that opens
 * MainActivity. If it is refused, a dialog offers to ask again (type 1) or to exit. Tapping the
 * skip label cancels the countdown and opens MainActivity at once. The handler and the RxTimerUtil
 * timer are the pending work, and onDestroy clears both.
 */
package com.melbetia.discount.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbetia.discount.MainActivity;
import com.melbetia.discount.R;
import com.melbetia.discount.common.permission.Permission;
import com.melbetia.discount.common.permission.PermissionRequest;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.util.RxTimerUtil;

public class SplashActivity extends FragmentActivity {

    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_timer)
    TextView tvTimer;
    /**
     * Only goMain's timer callback changes this value, lowering it by one each tick until it
     * reaches 0.
     */
    private long secondsLeft = 3;
    /**
     * Created with the activity on the main thread. It holds the 1000 ms delayed step that
     * onDestroy removes.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView. Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_splash);
        ButterKnife.bind(this);
        requestLocation();

    }

    private void requestLocation() {
        new PermissionRequest(this, new PermissionRequest.PermissionCallback() {
            @Override
            public void onSuccessful() {
               // The 1000 ms wait comes before the countdown, so with permission granted
               // MainActivity opens about 4 s after the grant.
               handler.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       ivImg.setImageResource(R.drawable.kp_3);
                       tvTimer.setVisibility(View.VISIBLE);

                       goMain();
                   }
               },1000);


            }

            @Override
            public void onFailure() {
                AppUtil.alert(SplashActivity.this, "我们需要位置权限来获取相关城市数据", "去开启", "退出", new AppUtil.IDialogListener() {
                    @Override
                    public void click(int type) {
                        if (type==1) {
                            // Asking again builds a new PermissionRequest. This repeats until
                            // permission is granted or the user picks exit.
                            requestLocation();
                        }else{
                            finish();
                        }
                    }
                });
            }
        }).request(Permission.LOCATION);
    }

    private void goMain() {
        // Ticks every 1000 ms: secondsLeft goes 3→2→1→0 and the label reads 跳过2S, 跳过1S, 跳过0S.
        // At 0 it opens MainActivity, about 3 s after the timer starts.
        RxTimerUtil.interval(1000, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                secondsLeft--;
                tvTimer.setText("跳过"+secondsLeft+"S");
                // The check runs after the decrement, so with a start of 3 the third tick reaches
                // 0 and navigates.
                if (secondsLeft==0) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                    RxTimerUtil.cancel();
                }

            }
        });
    }


    @OnClick({R.id.tv_timer})
    public void onViewClicked() {
  // The timer is cancelled first, so a later tick cannot open a second MainActivity after this
  // one.
  RxTimerUtil.cancel();
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();

    }

    @Override
    protected void onDestroy() {
        // Left before MainActivity opened, as with back: neither the pending delay nor the
        // countdown opens it later.
        handler.removeCallbacksAndMessages(null);
        RxTimerUtil.cancel();
        super.onDestroy();
    }


}
