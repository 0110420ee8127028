/*
 * Fills trade-area rows from the circle index data: a picture through the shared image loader, the
 * area's name, its address and a distance text. Each holder binds its four views once.
 * loadDataToView then refills all four for whatever item the row now shows, so a recycled row
 * keeps no value from its earlier item.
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
import com.melbetia.discount.entity.CircleIndex;
import com.melbetia.discount.util.AppUtil;

/**
 * Trade-area rows: picture, name, address and distance.
 */
public class CircleIndexAdapter extends BaseAbsListAdapter<CircleIndex.DataBean.TradeAreaListBean, CircleIndexAdapter.PlatHolder> {

    public CircleIndexAdapter(Context context) {
        super(context);
    }

    @Override
    public PlatHolder onCreateViewHolder(int viewType) {
        return new PlatHolder(View.inflate(context, R.layout.item_circle, null), this);
    }

    class PlatHolder extends BaseViewHolder<CircleIndex.DataBean.TradeAreaListBean> {

        @BindView(R.id.iv_pic)
        ImageView ivPic;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_distance)
        TextView tvDistance;

        public PlatHolder(View convertView, BaseAbsListAdapter absListAdapter) {
            super(convertView, absListAdapter);
            ButterKnife.bind(this, convertView);
        }

        @Override
        public void loadDataToView(int position, CircleIndex.DataBean.TradeAreaListBean data) {
            // The picture is requested on every bind, so a reused row's image view is handed the
            // new item's URL.
            CommonImageLoader.getInstance().displayImage(data.getPic(), ivPic);
            tvName.setText(data.getName());
            tvAddress.setText(data.getAddress());
            // The raw distance is formatted by AppUtil.mathDis, the same call IndexAdapter uses
            // for its distance column.
            tvDistance.setText(AppUtil.mathDis(data.getDistance()));
            super.loadDataToView(position, data);
        }
    }
}
