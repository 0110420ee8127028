/*
 * Builds its whole view tree in code rather than from a layout file: a padded vertical panel with
 * a rounded, translucent background, a spinner and one line of text.
 */
package com.melbetia.discount.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melbetia.discount.R;
import com.melbetia.discount.common.util.DisplayUtil;

/**
 * Progress dialog: a spinner over "加载中..." on a dark rounded panel. Touches outside do not
 * close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_loading);
        int pad = DisplayUtil.dip2px(context, 16);
        GradientDrawable bg = new GradientDrawable();
        // An ARGB colour: black at alpha 0xCC, which is 204 of 255, so the screen shows faintly
        // through.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DisplayUtil.dip2px(context, 8));
        LinearLayout root = new LinearLayout(context);
        // Children are stacked in the order they are added, and CENTER keeps the text centred
        // under the spinner.
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        root.addView(text);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }
}
