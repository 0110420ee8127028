// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator, not served on Maven Central).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A horizontally scrolling row of the adapter's titles, with its indicator drawn over them.
 */
public class CommonNavigator extends HorizontalScrollView implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private LinearLayout titles;
    private IPagerIndicator indicator;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
    }

    /**
     * Only stores the adapter, so the titles are rebuilt only on the next
     * onAttachToMagicIndicator; in MagicIndicator, setAdapter also registers a data set observer
     * and refreshes a navigator that is already attached.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Builds the titles and the indicator from the adapter.
     */
    @Override
    public void onAttachToMagicIndicator() {
        removeAllViews();
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT, match = ViewGroup.LayoutParams.MATCH_PARENT;
        FrameLayout content = new FrameLayout(getContext());
        titles = new LinearLayout(getContext());
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            titles.addView((View) adapter.getTitleView(getContext(), i), new LinearLayout.LayoutParams(wrap, match));
        }
        content.addView(titles, new FrameLayout.LayoutParams(wrap, match));
        indicator = adapter == null ? null : adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            content.addView((View) indicator, new FrameLayout.LayoutParams(match, match));
        }
        addView(content, new LayoutParams(wrap, match));
        onPageSelected(selected);
    }

    /**
     * Marks the title at position as selected, the others as not, and scrolls it into the middle.
     */
    @Override
    public void onPageSelected(int position) {
        selected = position;
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) titles.getChildAt(i);
            if (i == position) {
                title.onSelected();
            } else {
                title.onDeselected();
            }
        }
        if (position < 0 || position >= titles.getChildCount()) {
            return;
        }
        final View title = titles.getChildAt(position);
        if (indicator != null) {
            indicator.onTitleSelected(title);
        }
        post(() -> smoothScrollTo(title.getLeft() - (getWidth() - title.getWidth()) / 2, 0));
    }
}
