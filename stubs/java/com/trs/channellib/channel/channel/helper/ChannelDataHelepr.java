// Stand-in for channellib's ChannelDataHelepr (com.trs.channellib, not served on Maven Central).
package com.trs.channellib.channel.channel.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.trs.channellib.channel.channel.ChannelAdapter;
import com.trs.channellib.channel.channel.ChannelEntity;
import com.trs.channellib.channel.channel.ChannelManagerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps which channels the user shows, and in what order, in SharedPreferences (one entry per
 * screen class and anchor id), and opens a ChannelManagerView in a popup under the anchor to edit
 * them. Channels are matched by name; channels not seen before are shown, after the others.
 */
public class ChannelDataHelepr<T extends ChannelEntity.ChannelEntityCreater> implements ChannelAdapter.DataChangeListenter {
    /** Told when the shown channels changed or a channel was picked. */
    public interface ChannelDataRefreshListenter {
        void updateData();

        void onChannelSeleted(boolean update, int position);
    }

    private static final String ORDER = ".order", HIDDEN = ".hidden";
    private final Context context;
    private final ChannelDataRefreshListenter listener;
    private final View anchor;
    private final SharedPreferences prefs;
    private final String key;
    private List<T> all = new ArrayList<>();
    private PopupWindow popup;

    public ChannelDataHelepr(Context context, ChannelDataRefreshListenter listener, View anchor) {
        this.context = context;
        this.listener = listener;
        this.anchor = anchor;
        prefs = context.getSharedPreferences("channellib", Context.MODE_PRIVATE);
        key = context.getClass().getName() + "#" + anchor.getId();
    }

    /**
     * A tap on switchView opens the channel manager.
     */
    public void setSwitchView(View switchView) {
        switchView.setOnClickListener(v -> show());
    }

    private void show() {
        dismiss();
        ChannelManagerView view = new ChannelManagerView(context, null);
        view.setDataChangeListenter(this);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    /**
     * The shown channels of channels, in the user's order. The list is also what the manager
     * edits next.
     */
    public List<T> getShowChannels(List<T> channels) {
        all = channels == null ? new ArrayList<>() : channels;
        List<String> hidden = read(HIDDEN);
        List<T> rest = new ArrayList<>(all);
        List<T> shown = new ArrayList<>();
        for (String name : read(ORDER)) {
            for (T t : rest) {
                if (name.equals(nameOf(t))) {
                    shown.add(t);
                    rest.remove(t);
                    break;
                }
            }
        }
        for (T t : rest) {
            if (!hidden.contains(nameOf(t))) {
                shown.add(t);
            }
        }
        return shown;
    }

    @Override
    public List<ChannelEntity> getMyChannel() {
        List<ChannelEntity> my = new ArrayList<>();
        for (T t : getShowChannels(all)) {
            my.add(t.createChannelEntity());
        }
        return my;
    }

    @Override
    public List<ChannelEntity> getOtherChannel() {
        List<String> hidden = read(HIDDEN);
        List<ChannelEntity> other = new ArrayList<>();
        for (T t : all) {
            ChannelEntity entity = t.createChannelEntity();
            if (hidden.contains(entity.getName())) {
                other.add(entity);
            }
        }
        return other;
    }

    @Override
    public void saveData(boolean isChanged, List<ChannelEntity> myChannels, List<ChannelEntity> otherChannels) {
        if (isChanged) {
            prefs.edit().putString(key + ORDER, join(myChannels)).putString(key + HIDDEN, join(otherChannels)).apply();
        }
    }

    @Override
    public void close(boolean update) {
        dismiss();
        if (update) {
            listener.updateData();
        }
    }

    @Override
    public void OnItemClick(View view, boolean otherChanel, int position) {
        dismiss();
        listener.onChannelSeleted(false, position);
    }

    private void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    private static String nameOf(ChannelEntity.ChannelEntityCreater creater) {
        return creater.createChannelEntity().getName();
    }

    private List<String> read(String suffix) {
        String value = prefs.getString(key + suffix, "");
        return value.isEmpty() ? new ArrayList<>() : Arrays.asList(value.split("\n"));
    }

    private static String join(List<ChannelEntity> channels) {
        List<String> names = new ArrayList<>();
        for (ChannelEntity channel : channels) {
            names.add(channel.getName());
        }
        return TextUtils.join("\n", names);
    }
}
