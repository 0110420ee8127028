/*
 * Turns trade-area entries into one-line rows showing each name, for the chooser in the company
 * form. The holder binds its single text view when it is created and sets the name each time a row
 * is filled, so a reused row shows its new entry.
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
import com.melbetia.discount.entity.Circle;

/**
 * Trade-area rows of the company form's chooser, showing the name.
 */
public class CircleAdapter extends BaseAbsListAdapter<Circle.DataBean, CircleAdapter.PlatHolder> {

    public CircleAdapter(Context context) {
        super(context);
    }

    @Override
    public PlatHolder onCreateViewHolder(int viewType) {
        // item_text is the one-line layout that CityAdapter and ListPopAdapter also use, so it
        // offers only tv_name.
        return new PlatHolder(View.inflate(context, R.layout.item_text, null), this);
    }

    class PlatHolder extends BaseViewHolder<Circle.DataBean> {

        @BindView(R.id.tv_name)
        TextView tvName;

        public PlatHolder(View convertView, BaseAbsListAdapter absListAdapter) {
            super(convertView, absListAdapter);
            ButterKnife.bind(this, convertView);
        }

        @Override
        public void loadDataToView(int position, Circle.DataBean data) {
            tvName.setText(data.getName());
            super.loadDataToView(position, data);
        }
    }
}
