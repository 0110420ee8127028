// Stand-in for channellib's ChannelManagerView (com.trs.channellib, not served on Maven Central).
package com.trs.channellib.channel.channel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's channels above the other channels, four to a row. Outside editing, tapping one
 * of the user's channels picks it. "编辑" starts editing; while editing, a tap moves a channel
 * between the two lists, and "完成" hands both lists back. Tapping another channel adds it and
 * starts editing.
 */
public class ChannelManagerView extends LinearLayout {
    private static final int COLUMNS = 4;
    private final List<ChannelEntity> my = new ArrayList<>();
    private final List<ChannelEntity> other = new ArrayList<>();
    private ChannelAdapter.DataChangeListenter listener;
    private boolean editing;
    private boolean changed;

    public ChannelManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setPadding(dp(12), dp(12), dp(12), dp(12));
    }

    /**
     * Shows the listener's channels (null counts as none) and reports to it.
     */
    public void setDataChangeListenter(ChannelAdapter.DataChangeListenter listener) {
        this.listener = listener;
        my.clear();
        other.clear();
        if (listener.getMyChannel() != null) {
            my.addAll(listener.getMyChannel());
        }
        if (listener.getOtherChannel() != null) {
            other.addAll(listener.getOtherChannel());
        }
        editing = false;
        changed = false;
        render();
    }

    private void render() {
        removeAllViews();
        LinearLayout head = new LinearLayout(getContext());
        head.addView(label("我的频道"), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView toggle = label(editing ? "完成" : "编辑");
        toggle.setTextColor(Color.RED);
        toggle.setOnClickListener(v -> {
            if (editing) {
                listener.saveData(changed, new ArrayList<>(my), new ArrayList<>(other));
                listener.close(changed);
            } else {
                editing = true;
                render();
            }
        });
        head.addView(toggle);
        addView(head);
        addItems(my, false);
        addView(label("其他频道（点击添加）"));
        addItems(other, true);
    }

    private void addItems(List<ChannelEntity> list, boolean fromOther) {
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(COLUMNS);
                addView(row);
            }
            final int position = i;
            String name = list.get(i).getName();
            TextView item = label(fromOther ? "+ " + name : editing ? name + " ×" : name);
            item.setGravity(Gravity.CENTER);
            item.setSingleLine();
            item.setBackgroundColor(0xFFF0F0F0);
            item.setOnClickListener(v -> onItem(v, fromOther, position));
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(dp(4), dp(4), dp(4), dp(4));
            row.addView(item, lp);
        }
    }

    private void onItem(View view, boolean fromOther, int position) {
        if (!fromOther && !editing) {
            listener.OnItemClick(view, false, position);
            return;
        }
        List<ChannelEntity> from = fromOther ? other : my;
        (fromOther ? my : other).add(from.remove(position));
        changed = true;
        editing = true;
        render();
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xFF333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setPadding(dp(6), dp(8), dp(6), dp(8));
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
