/*
 * Shows the picked images followed by an "add" cell while fewer than MAX are picked. The count and
 * view type both depend on imgs.size() compared with MAX. Image cells are bound by PicAdapter; the
 * add cell is bound here.
 */
package com.melbetia.discount.adapter;

import android.content.Context;
import android.view.View;

import com.melbetia.discount.common.image.CommonImageLoader;

import org.devio.takephoto.model.TImage;

import java.util.ArrayList;

/**
 * Picked images plus, while fewer than MAX, an "add" cell at the end (view type 1), whose tap goes
 * to onItemChildClick like an image tap.
 */
public class ShowPicAdapter extends PicAdapter {

    /**
     * Upper bound on pictures; once imgs reaches it the add cell disappears.
     */
    private int MAX = 9;

    public ShowPicAdapter(Context context, ArrayList<TImage> photoPaths) {
        super(context, photoPaths);
    }

    public void setMAX(int max) {
        MAX = max;
        // Redraws because the item count depends on MAX.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell sits just past the last image, at index imgs.size(), and exists only when
        // getItemCount counts it.
        return position == imgs.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example with MAX 9: 4 images give 5 cells, the last being add; 9 images give 9 cells and
        // no add cell.
        return imgs.size() < MAX ? imgs.size() + 1 : imgs.size();
    }

    @Override
    public void onBindViewHolder(PicHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // An Integer source, which CommonImageLoader sets directly as a drawable resource.
            CommonImageLoader.getInstance().displayImage(android.R.drawable.ic_input_add, holder.ivPic);
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivPic.setOnClickListener(v -> {
                if (listener != null) listener.onItemChildClick(v, holder.getAdapterPosition());
            });
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
