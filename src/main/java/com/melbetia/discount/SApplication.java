package com.melbetia.discount;

import android.app.Application;
import android.content.Context;

import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.network.HttpUtil;
import com.melbetia.discount.common.storage.Kvutil;
import com.melbetia.discount.common.util.DisplayUtil;
import com.melbetia.discount.entity.CityInfo;

import java.util.UUID;

/**
 * The app: keeps the context and the chosen city, and sets up storage and the network.
 */
public class SApplication extends Application {
    public static Context appContext;
    /** The city the user is in or chose; set by MainActivity.setCity. */
    public static CityInfo.DataBean CITY_INFO;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Kvutil.initialize(this);
        // The device id sent with every request; made once and kept.
        if (Kvutil.getString("imei").isEmpty()) {
            Kvutil.saveString("imei", UUID.randomUUID().toString());
        }
        Constants.dp17 = DisplayUtil.dip2px(this, 17);
        Constants.PTF_OFFSET = DisplayUtil.dip2px(this, 64);
        HttpUtil.init(this, Constants.BASE_URL);
    }
}
