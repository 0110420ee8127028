/*
 * Fills message rows in a ListView. BaseAbsListAdapter inflates item_msg through
 * onCreateViewHolder once for each recycled row view, and the PlatHolder bound to that view is
 * refilled by loadDataToView for every position it shows.
 */
package com.melbetia.discount.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseAbsListAdapter;
import com.melbetia.discount.common.BaseViewHolder;
import com.melbetia.discount.common.util.DateUtils;
import com.melbetia.discount.entity.Msg;
import com.melbetia.discount.util.AppUtil;

/**
 * Message rows: title, time and text, with a dot while unread.
 */
public class MsgAdapter extends BaseAbsListAdapter<Msg.DataBean, MsgAdapter.PlatHolder> {

    public MsgAdapter(Context context) {
        super(context);
    }

    @Override
    public PlatHolder onCreateViewHolder(int viewType) {
        return new PlatHolder(View.inflate(context, R.layout.item_msg, null), this);
    }

    class PlatHolder extends BaseViewHolder<Msg.DataBean> {

        @BindView(R.id.v_dot)
        View vDot;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_content)
        TextView tvContent;

        public PlatHolder(View convertView, BaseAbsListAdapter absListAdapter) {
            super(convertView, absListAdapter);
            ButterKnife.bind(this, convertView);
        }

        @Override
        public void loadDataToView(int position, Msg.DataBean data) {
            // An isRead of 0 counts as unread and shows the dot; any other value hides it with
            // GONE, so a recycled row that showed a dot loses it.
            vDot.setVisibility(data.getIsRead() == 0 ? View.VISIBLE : View.GONE);
            tvTitle.setText(data.getTitle());
            // createTime arrives as a string and is parsed to a long before DateUtils turns it
            // into relative time text.
            tvTime.setText(DateUtils.getTimeIntimacy(AppUtil.parseLong(data.getCreateTime())));
            tvContent.setText(data.getContent());
            // Called after the views are filled so the base holder records the item this row now
            // shows.
            super.loadDataToView(position, data);
        }
    }
}
