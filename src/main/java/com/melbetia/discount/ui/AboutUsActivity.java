/*
 * Shows a fixed about screen whose only runtime value is the version name from VersionUtil,
 * written after the layout, the base setup and the top bar are in place.
 */
package com.melbetia.discount.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseActivity;
import com.melbetia.discount.common.version.VersionUtil;

/**
 * About screen: what the app is and its version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_about);
        super.onCreate(savedInstanceState);
        initTopBar("关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + VersionUtil.getVersionName(this));
    }
}
