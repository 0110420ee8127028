/*
 * Fills discount rows from Discout entries: company logo and name, the offer text, an optional
 * price line, the end time and the distance. A mode fixed at construction decides whether rows
 * also carry a kind label; the one-argument constructor uses mode 0, which hides it. Only ONSALE
 * entries show the price line.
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
import com.melbetia.discount.entity.Discout;
import com.melbetia.discount.util.AppUtil;

/**
 * Discount rows: company logo and name, content, the ONSALE prices, end time and distance. Mode 1
 * (the home tab, where all kinds are mixed) also labels each row with its kind.
 */
public class IndexAdapter extends BaseAbsListAdapter<Discout.DataBean, IndexAdapter.PlatHolder> {

    /**
     * 1 shows the kind label; 0 and any other value hide it.
     */
    private final int mode;

    public IndexAdapter(Context context) {
        this(context, 0);
    }

    public IndexAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public PlatHolder onCreateViewHolder(int viewType) {
        return new PlatHolder(View.inflate(context, R.layout.item_discount, null), this);
    }

    /**
     * The label of a discount type, or "" for an unknown one.
     */
    private static String typeName(String type) {
        // equals is called on the constant, so a null type falls through every check to the empty
        // label.
        if ("ACTIVITY".equals(type)) return "最新活动";
        if ("ONSALE".equals(type)) return "特价";
        if ("FREE".equals(type)) return "免费有礼";
        if ("WEEKEND".equals(type)) return "周边游";
        return "";
    }

    class PlatHolder extends BaseViewHolder<Discout.DataBean> {

        @BindView(R.id.iv_logo)
        ImageView ivLogo;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_distance)
        TextView tvDistance;

        public PlatHolder(View convertView, BaseAbsListAdapter absListAdapter) {
            super(convertView, absListAdapter);
            ButterKnife.bind(this, convertView);
        }

        @Override
        public void loadDataToView(int position, Discout.DataBean data) {
            CommonImageLoader.getInstance().displayImage(data.getCompanyLogo(), ivLogo);
            tvName.setText(data.getCompanyName());
            String type = typeName(data.getType());
            tvType.setText(type);
            // Both conditions are needed: in mode 1 an unknown or null type still gives "" and
            // hides the label.
            tvType.setVisibility(mode == 1 && !type.isEmpty() ? View.VISIBLE : View.GONE);
            tvContent.setText(data.getContent());
            // This checks the raw type, not the label. An ONSALE row shows the discount price
            // first and the original price second; every other kind hides the line.
            if ("ONSALE".equals(data.getType())) {
                tvPrice.setText("现价:" + data.getDiscountPrice() + "  原价:" + data.getPrice());
                tvPrice.setVisibility(View.VISIBLE);
            } else {
                tvPrice.setVisibility(View.GONE);
            }
            // endTime goes straight to DateUtils.getMMddHHmmTime, while the comment adapters pass
            // createTime through AppUtil.parseLong first.
            tvTime.setText("截止:" + DateUtils.getMMddHHmmTime(data.getEndTime()));
            tvDistance.setText(AppUtil.mathDis(data.getDistance()));
            super.loadDataToView(position, data);
        }
    }
}
