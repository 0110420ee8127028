/*
 * Puts half the horizontal spacing on each side of every item and half the vertical spacing above
 * and below, so neighbouring items sit one full spacing apart.
 */
package com.melbetia.discount.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDecorator extends RecyclerView.ItemDecoration {
    private int mSpaceh;
    private int mSpacev;

    public ItemDecorator(int spaceh,int spacev) {
        this.mSpaceh = spaceh;
        this.mSpacev=spacev;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This uses integer division: a spaceh of 5 gives 2 per side, so neighbours end up 4 px
        // apart, not 5.
        outRect.left = mSpaceh/2;
        outRect.right= mSpaceh/2;
        outRect.top = mSpacev/2;
        outRect.bottom=mSpacev/2;
    }
}
