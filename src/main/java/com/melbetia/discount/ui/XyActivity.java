/*
 * Shows the act_xy layout under a top bar titled 用户协议.
 */
package com.melbetia.discount.ui;

import android.os.Bundle;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseActivity;

public class XyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_xy);
        super.onCreate(savedInstanceState);
        initTopBar("用户协议");
    }
}
