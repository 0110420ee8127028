/*
 * Lists the users who collected or starred the merchant's discounts. Each row shows the user's
 * portrait as a circle, the user name, a relative time made from the creation timestamp, and the
 * text of the discount concerned. Holders bind their four views once and refill all of them on
 * each bind.
 */
package com.melbetia.discount.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseAbsListAdapter;
import com.melbetia.discount.common.BaseViewHolder;
import com.melbetia.discount.common.image.CommonImageLoader;
import com.melbetia.discount.common.util.DateUtils;
import com.melbetia.discount.entity.CollMe;
import com.melbetia.discount.util.AppUtil;

/**
 * Rows of users who collected or starred the merchant's discounts: avatar, name, time and the
 * discount's text.
 */
public class CollMeAdapter extends BaseAbsListAdapter<CollMe.DataBean, CollMeAdapter.PlatHolder> {

    public CollMeAdapter(Context context) {
        super(context);
    }

    @Override
    public PlatHolder onCreateViewHolder(int viewType) {
        return new PlatHolder(View.inflate(context, R.layout.item_coll_me, null), this);
    }

    class PlatHolder extends BaseViewHolder<CollMe.DataBean> {

        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_content)
        TextView tvContent;

        public PlatHolder(View convertView, BaseAbsListAdapter absListAdapter) {
            super(convertView, absListAdapter);
            ButterKnife.bind(this, convertView);
        }

        @Override
        public void loadDataToView(int position, CollMe.DataBean data) {
            // displayImageCircle is the rounded variant of the shared loader, the same call
            // DetailAdapter uses for comment avatars.
            CommonImageLoader.getInstance().displayImageCircle(data.getPortrait(), ivHead);
            tvName.setText(data.getUserName());
            // createTime is first turned into a long by AppUtil.parseLong, and
            // DateUtils.getTimeIntimacy makes the relative text from it; DetailAdapter formats
            // comment times the same way.
            tvTime.setText(DateUtils.getTimeIntimacy(AppUtil.parseLong(data.getCreateTime())));
            tvContent.setText(data.getContent());
            super.loadDataToView(position, data);
        }
    }
}
