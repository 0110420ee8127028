/*
 * Base RecyclerView adapter that owns its item list and sends RecyclerView the matching change
 * notices. Subclasses create the holders. Their onBindViewHolder calls super so that the click and
 * long-click listeners registered here are attached to each row, with the holder and its bound
 * position passed on.
 */
package com.melbetia.discount.common;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<D, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    private List<D> data=new ArrayList<>();
    /**
     * This is protected, so subclasses can call the click listener from their own views as well.
     */
    protected ItemClickListener onItemClickListener;
    private ItemLongClickListener onItemLongClickListener;

    public BaseRecyclerViewAdapter() {
    }

    public ItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void addData(List<D> data) {
        // The range starts at the old size. For example, 5 items plus 3 new ones gives
        // notifyItemRangeInserted(5, 3). A null list throws in addAll.
        int start = this.data.size();
        this.data.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void setData(List<D> data){
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not seen. A full notifyDataSetChanged rebinds every row.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public D getData(int position) {
        return this.data.get(position);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
        // The listeners are attached only when the row is bound. A listener set afterwards reaches
        // only rows bound after that.
        if (onItemClickListener != null) {
            // The position passed on is the one this holder had when bound.
            holder.itemView.setOnClickListener((v) -> {onItemClickListener.onItemClick(holder, position);});
        }

        if (onItemLongClickListener != null) {
            // The listener's return value is the long-click result; true consumes the event.
            holder.itemView.setOnLongClickListener((v) -> onItemLongClickListener.onItemLongClick(holder, position));
        }
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * This looks only inside this row's itemView.
         */
        public final View findViewById(@IdRes int id) {
            return this.itemView.findViewById(id);
        }
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(RecyclerView.ViewHolder holder, int position);
    }
}
