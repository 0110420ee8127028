/*
 * Turns place search results from the AMap search library (PoiItem) into rows that show each
 * place's title above its snippet text. The base adapter asks onCreateViewHolder for a holder.
 * Each holder binds its two text views once, then loadDataToView refills them for whichever result
 * the row now shows.
 */
package com.melbetia.discount.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.core.PoiItem;
import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseAbsListAdapter;
import com.melbetia.discount.common.BaseViewHolder;

/**
 * Place search results: the place's name and its address.
 */
public class AddressAdapter extends BaseAbsListAdapter<PoiItem, AddressAdapter.PlatHolder> {

    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    public PlatHolder onCreateViewHolder(int viewType) {
        return new PlatHolder(View.inflate(context, R.layout.item_address, null), this);
    }

    class PlatHolder extends BaseViewHolder<PoiItem> {

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_address)
        TextView tvAddress;

        public PlatHolder(View convertView, BaseAbsListAdapter absListAdapter) {
            super(convertView, absListAdapter);
            ButterKnife.bind(this, convertView);
        }

        @Override
        public void loadDataToView(int position, PoiItem data) {
            tvName.setText(data.getTitle());
            tvAddress.setText(data.getSnippet());
            // The base call comes after both texts are set, the same order every holder in these
            // adapters keeps.
            super.loadDataToView(position, data);
        }
    }
}
