package com.melbetia.discount.view;

import com.melbetia.discount.util.SpacingDecoration;

/**
 * Grid spacing under the name the kinds pages use; the work is done by SpacingDecoration.
 */
public class GrideManager extends SpacingDecoration {

    public GrideManager(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
