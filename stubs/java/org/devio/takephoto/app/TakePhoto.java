// Stand-in for TakePhoto's TakePhoto (org.devio.takephoto, not served on Maven Central).
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import org.devio.takephoto.compress.CompressConfig;

/**
 * Picks images from the gallery or the camera and hands them, as files, to its activity.
 */
public interface TakePhoto {
    /**
     * Compresses the next results with config; a null config turns compression off.
     */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onPickMultiple(int limit);

    void onPickFromGallery();

    /**
     * Takes a photo into outPutUri.
     */
    void onPickFromCapture(Uri outPutUri);

    /**
     * Handles the results of the requests above; other request codes are ignored.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
