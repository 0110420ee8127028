// Stand-in for MagicIndicator's IPagerNavigator (net.lucode.hackware.magicindicator, not served on Maven Central).
package net.lucode.hackware.magicindicator.abs;

/**
 * What a MagicIndicator shows: it is told when it is attached and which page is selected.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageSelected(int position);
}
