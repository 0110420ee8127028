// Stand-in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator, not served on Maven Central).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * One tab title; a View that is told when its page is selected or left.
 */
public interface IPagerTitleView {
    void onSelected();

    void onDeselected();
}
