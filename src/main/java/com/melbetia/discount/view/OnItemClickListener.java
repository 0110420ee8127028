/*
 * Tap callbacks that FilesView implements: one for a cell's delete control, one for the add cell
 * or an image.
 */
package com.melbetia.discount.view;

import android.view.View;

/**
 * 展示的Item（包括加号）点击监听
 */

public interface OnItemClickListener {
    void onItemClick(View view, int position);//点击删除按钮监听

    void onItemChildClick(View view, int position);//点击加号或图片打开预览按钮监听
}
