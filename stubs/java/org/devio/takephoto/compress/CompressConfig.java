// Stand-in for TakePhoto's CompressConfig (org.devio.takephoto, not served on Maven Central).
package org.devio.takephoto.compress;

/**
 * How picked images are compressed: scaled so that neither side exceeds maxPixel.
 */
public class CompressConfig {
    private final int maxPixel;

    private CompressConfig(int maxPixel) {
        this.maxPixel = maxPixel;
    }

    public static CompressConfig ofDefaultConfig() {
        return new CompressConfig(1280);
    }

    public int getMaxPixel() {
        return maxPixel;
    }
}
