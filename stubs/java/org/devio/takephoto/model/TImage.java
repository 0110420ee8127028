// Stand-in for TakePhoto's TImage (org.devio.takephoto, not served on Maven Central).
package org.devio.takephoto.model;

import java.io.Serializable;

/**
 * One picked or taken image: its file, its compressed file and, once uploaded, its web address.
 */
public class TImage implements Serializable {
    /** Where an image came from. */
    public enum FromType {
        CAMERA, OTHER
    }

    private String originalPath;
    private String compressPath;
    private String webUrl;
    private FromType fromType;

    private TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.fromType = fromType;
    }

    public static TImage of(String path, FromType fromType) {
        return new TImage(path, fromType);
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
