/*
 * Shows a channel-management screen built around a ChannelManagerView taken from the layout, and
 * registers the activity as that view's data-change listener. The static launch method starts the
 * screen from any Context with no extras and no result expected.
 */
package com.melbetia.discount.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseActivity;
import com.trs.channellib.channel.channel.ChannelAdapter;
import com.trs.channellib.channel.channel.ChannelEntity;
import com.trs.channellib.channel.channel.ChannelManagerView;

import java.util.List;

public class ChanelManageActivity extends BaseActivity implements ChannelAdapter.DataChangeListenter {
    @BindView(R.id.cmv)
    ChannelManagerView cmv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_chanel_manage);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        // The listener is set only after ButterKnife.bind has filled cmv, because before that the
        // field is still null.
        cmv.setDataChangeListenter(this);
    }


    public static void launch(Context ctx) {
        Intent intent = new Intent(ctx, ChanelManageActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public void saveData(boolean isChanged, List<ChannelEntity> myChannels, List<ChannelEntity> otherChannels) {

    }

    @Override
    public void close(boolean update) {

    }

    @Override
    public List<ChannelEntity> getMyChannel() {
        return null;
    }

    @Override
    public List<ChannelEntity> getOtherChannel() {
        return null;
    }

    @Override
    public void OnItemClick(View view, boolean otherChanel, int position) {

    }
}
