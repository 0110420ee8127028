package com.melbetia.discount.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter that owns a mutable item list and recycles one holder per row view, kept as the
 * view's tag. Subclasses create the holder; the holder fills the row.
 */
public abstract class BaseAbsListAdapter<D, VH extends BaseViewHolder<D>> extends BaseAdapter {

    protected Context context;
    private List<D> datas = new ArrayList<>();

    public BaseAbsListAdapter(Context context) {
        this.context = context;
    }

    public abstract VH onCreateViewHolder(int viewType);

    /**
     * Appends the items and redraws. A null list adds nothing.
     */
    public void addItems(List<D> items) {
        if (items != null) datas.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * The live list: callers may remove from it and then call notifyDataSetChanged.
     */
    public List<D> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public D getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateViewHolder(getItemViewType(position));
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        holder.loadDataToView(position, getItem(position));
        return convertView;
    }
}
