package com.melbetia.discount.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melbetia.discount.action.WxEvent;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.entity.ShareAction;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat calls back here after a login or a share. A granted login is posted as a WxEvent for
 * LoginActivity, a completed share as a ShareAction for DisDetailActivity; the screen then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (resp instanceof SendAuth.Resp) {
                // The response carries the user's openid but no profile, so name and portrait go
                // out empty.
                EventBus.getDefault().post(new WxEvent("", "", resp.openId));
            } else if (resp instanceof SendMessageToWX.Resp) {
                EventBus.getDefault().post(new ShareAction());
            }
        }
        finish();
    }
}
