/*
 * Shows plain strings as the rows of a popup menu, each in the tv_name view of the shared one-line
 * item_text layout. The holder binds that view once and sets the string on each bind, so a reused
 * row shows its new entry.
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

/**
 * Rows of a popup menu, one text each.
 */
public class ListPopAdapter extends BaseAbsListAdapter<String, ListPopAdapter.PlatHolder> {

    public ListPopAdapter(Context context) {
        super(context);
    }

    @Override
    public PlatHolder onCreateViewHolder(int viewType) {
        // This is the same layout that CircleAdapter and CityAdapter rows use.
        return new PlatHolder(View.inflate(context, R.layout.item_text, null), this);
    }

    class PlatHolder extends BaseViewHolder<String> {

        @BindView(R.id.tv_name)
        TextView tvName;

        public PlatHolder(View convertView, BaseAbsListAdapter absListAdapter) {
            super(convertView, absListAdapter);
            ButterKnife.bind(this, convertView);
        }

        @Override
        public void loadDataToView(int position, String data) {
            tvName.setText(data);
            super.loadDataToView(position, data);
        }
    }
}
