/*
 * RecyclerView adapter over the TImage list the caller passes in and keeps; the caller changes
 * that list and then notifies. Each bind loads the compressed file when one exists, else the web
 * URL. It also sets both click listeners again, which report through OnItemClickListener: the
 * delete button to onItemClick and the picture to onItemChildClick. ShowPicAdapter builds on it to
 * add an extra cell.
 */
package com.melbetia.discount.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbetia.discount.R;
import com.melbetia.discount.common.image.CommonImageLoader;
import com.melbetia.discount.view.OnItemClickListener;

import org.devio.takephoto.model.TImage;

import java.util.ArrayList;

/**
 * Picked images over the caller's live list. A tap on iv_delete goes to onItemClick, a tap on the
 * image to onItemChildClick; both with the cell's current position.
 */
public class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicHolder> {

    protected final Context context;
    /**
     * Not copied: every count and bind reads the caller's list as it is at that moment.
     */
    protected final ArrayList<TImage> imgs;
    protected OnItemClickListener listener;

    public PicAdapter(Context context, ArrayList<TImage> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicHolder(LayoutInflater.from(context).inflate(R.layout.item_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(PicHolder holder, int position) {
        TImage img = imgs.get(position);
        CommonImageLoader.getInstance().displayImage(img.getCompressPath() != null ? img.getCompressPath() : img.getWebUrl(), holder.ivPic);
        // Made visible on every image bind, since ShowPicAdapter hides it on its add cell and both
        // kinds of cell use PicHolder.
        holder.ivDelete.setVisibility(View.VISIBLE);
        holder.ivDelete.setOnClickListener(v -> {
            // getAdapterPosition is read at click time instead of capturing position, so a tap
            // after items moved reports the current index; it is RecyclerView.NO_POSITION (-1)
            // while a layout is pending.
            if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
        });
        holder.ivPic.setOnClickListener(v -> {
            if (listener != null) listener.onItemChildClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return imgs.size();
    }

    static class PicHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_pic)
        ImageView ivPic;
        @BindView(R.id.iv_delete)
        ImageView ivDelete;

        PicHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
