/*
 * Shows a list of strings in a popup that drops down below an anchor view, dims the host activity
 * window while the popup is open, and reports the tapped row's index to a listener the caller
 * supplies. showPop builds the list, shows the popup and then dims the window. The dismiss
 * listener restores full opacity, so the dimming is undone however the popup closes, whether by a
 * row tap or an outside touch.
 */
package com.melbetia.discount.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melbetia.discount.R;
import com.melbetia.discount.adapter.ListPopAdapter;

import java.util.Arrays;

public class CommonPopWindown {

    /**
     * 在锚点下方弹出列表气泡
     *
     * @param mPathAnchor
     */
    public static void showPop(final Activity context, View mPathAnchor, final IPopClickListener listener, String[] arr) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_yh, null);
        ListView lv_infos = contentView.findViewById(R.id.lv_infos);
        final ListPopAdapter adapter=new ListPopAdapter(context);
        lv_infos.setAdapter(adapter);
        // Items are added after the adapter is attached. arr must not be null, because
        // Arrays.asList throws on a null array.
        adapter.addItems(Arrays.asList(arr));
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置成true，点击外部会消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        //PopupWindow关闭监听
        popupWindow.setOnDismissListener(() -> darkenBackgroud(1.0f,context));
        popupWindow.showAsDropDown(mPathAnchor);
        // Dimming runs after the popup is shown. It sets the activity window's alpha to 0.4 until
        // the dismiss listener resets it to 1.0.
        darkenBackgroud(0.4f,context);
        lv_infos.setOnItemClickListener((parent, view, position, id) ->{
            // The listener runs before dismiss. A null listener still closes the popup.
            if(listener!=null)listener.click(position);
            popupWindow.dismiss();
        });
    }


    public interface IPopClickListener {

        void click(int position);
    }

    /*
     * 设置添加屏幕的背景透明度
     */
    private static void darkenBackgroud(Float alpha,Activity context) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
