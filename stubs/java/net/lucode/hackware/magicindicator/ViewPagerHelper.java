// Stand-in for MagicIndicator's ViewPagerHelper (net.lucode.hackware.magicindicator, not served on Maven Central).
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Keeps a MagicIndicator in step with a ViewPager.
 */
public class ViewPagerHelper {
    private ViewPagerHelper() {
    }

    /**
     * Marks the pager's current page now and on every later page change. The listener goes through
     * the indicator, so it always reaches the indicator's current navigator.
     */
    public static void bind(final MagicIndicator indicator, ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
        indicator.onPageSelected(pager.getCurrentItem());
    }
}
