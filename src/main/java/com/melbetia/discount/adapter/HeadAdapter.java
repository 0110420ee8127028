/*
 * Shows a list of strings as circular images, one per row. onCreateViewHolder inflates head_item
 * for each new row, and the PlatHolder binds its ImageView through ButterKnife. loadDataToView
 * then hands the row's string to the shared CommonImageLoader. BaseAbsListAdapter keeps the item
 * list and calls these methods.
 */
package com.melbetia.discount.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetia.discount.R;
import com.melbetia.discount.common.BaseAbsListAdapter;
import com.melbetia.discount.common.BaseViewHolder;
import com.melbetia.discount.common.image.CommonImageLoader;

public class HeadAdapter extends BaseAbsListAdapter<String, HeadAdapter.PlatHolder> {
    public HeadAdapter(Context context) {
        super(context);
    }

    @Override
    public PlatHolder onCreateViewHolder(int viewType) {
        // With a null parent, the layout_ attributes on head_item's root are not applied.
        return new PlatHolder(View.inflate(context, R.layout.head_item, null), this);
    }

    class PlatHolder extends BaseViewHolder<String> {

        @BindView(R.id.iv_heads)
        ImageView ivHead;

        public PlatHolder(View convertView, BaseAbsListAdapter absListAdapter) {
            super(convertView, absListAdapter);
            ButterKnife.bind(this, convertView);
        }

        @Override
        public void loadDataToView(int position, String data) {

            // The string is passed to the loader unchanged, as the image source.
            CommonImageLoader.getInstance().displayImageCircle(data,ivHead);
            super.loadDataToView(position, data);
        }
    }

}
