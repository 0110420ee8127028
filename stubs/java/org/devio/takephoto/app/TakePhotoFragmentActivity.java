// Stand-in for TakePhoto's TakePhotoFragmentActivity (org.devio.takephoto, not served on Maven Central).
package org.devio.takephoto.app;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import org.devio.takephoto.model.TResult;

/**
 * A FragmentActivity that owns a TakePhoto, forwards activity results to it and receives its
 * outcome through takeSuccess, takeFail and takeCancel.
 */
public class TakePhotoFragmentActivity extends FragmentActivity {
    private static final String TAG = "TakePhoto";
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (takePhoto != null) {
            takePhoto.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess: " + result.getImages().size() + " image(s)");
    }

    public void takeFail(TResult result, String msg) {
        Log.w(TAG, "takeFail: " + msg);
    }

    public void takeCancel() {
        Log.i(TAG, "takeCancel");
    }
}
