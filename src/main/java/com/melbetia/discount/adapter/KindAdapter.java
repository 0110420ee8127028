/*
 * Fills a grid with the names of one category's children. KindsSeLAdapter creates one KindAdapter
 * per row and hands it that row's ChildrenBean list. Each cell holder binds its TextView with
 * ButterKnife, and loadDataToView writes the child's name into it.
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
import com.melbetia.discount.entity.Kinds;

public class KindAdapter extends BaseAbsListAdapter<Kinds.DataBean.ChildrenBean, KindAdapter.PlatHolder> {
    public KindAdapter(Context context) {
        super(context);
    }

    @Override
    public PlatHolder onCreateViewHolder(int viewType) {
        // A new cell is inflated only when the base adapter has no recycled holder to reuse.
        return new PlatHolder(View.inflate(context, R.layout.kinds_item_a, null), this);
    }

    class PlatHolder extends BaseViewHolder<Kinds.DataBean.ChildrenBean> {

        @BindView(R.id.tv_k)
        TextView tvKinds;

        public PlatHolder(View convertView, BaseAbsListAdapter absListAdapter) {
            super(convertView, absListAdapter);
            ButterKnife.bind(this, convertView);
        }

        @Override
        public void loadDataToView(int position, Kinds.DataBean.ChildrenBean data) {
            // The data must be non-null. A null name shows as empty text, because TextView treats
            // null as an empty string.
            tvKinds.setText(data.getName());
            super.loadDataToView(position, data);
        }
    }
}
