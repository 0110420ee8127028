// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator, not served on Maven Central).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/**
 * A View drawn over the titles that marks the selected title.
 */
public interface IPagerIndicator {
    void onTitleSelected(View title);
}
