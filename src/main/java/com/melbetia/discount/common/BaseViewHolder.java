package com.melbetia.discount.common;

import android.view.View;

/**
 * Holds one row view of a BaseAbsListAdapter. Subclasses bind their views in the constructor and
 * fill them in loadDataToView, calling super last.
 */
public class BaseViewHolder<D> {

    public final View itemView;
    /** The item last shown, for listeners set once in the constructor. */
    protected D data;

    public BaseViewHolder(View convertView, BaseAbsListAdapter absListAdapter) {
        this.itemView = convertView;
    }

    /**
     * Records which item the row now shows.
     */
    public void loadDataToView(int position, D data) {
        this.data = data;
    }
}
