// Stand-in for TakePhoto's TakePhotoImpl (org.devio.takephoto, not served on Maven Central).
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the platform's image picker or camera, copies the returned images into the cache
 * folder "takephoto", compresses the copies to JPEG when compression is on, and reports the
 * files to the activity.
 */
public class TakePhotoImpl implements TakePhoto {
    private static final int PICK = 0x7701, PICK_MULTIPLE = 0x7702, CAPTURE = 0x7703;
    private static final int JPEG_QUALITY = 85;
    private final TakePhotoFragmentActivity activity;
    private CompressConfig compressConfig;
    private int limit = 1;
    private Uri captureUri;
    private int seq;

    public TakePhotoImpl(TakePhotoFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        compressConfig = config;
    }

    @Override
    public void onPickMultiple(int limit) {
        this.limit = limit;
        start(pickIntent().putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), PICK_MULTIPLE);
    }

    @Override
    public void onPickFromGallery() {
        limit = 1;
        start(pickIntent(), PICK);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        limit = 1;
        captureUri = outPutUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, shareable(outPutUri));
        start(intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION), CAPTURE);
    }

    /**
     * A file Uri as a content Uri of the app's FileProvider (authority package + ".fileprovider"),
     * which the camera app may write; the Uri itself when it is no file or its folder is not shared.
     */
    private Uri shareable(Uri uri) {
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri;
        }
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(uri.getPath()));
        } catch (IllegalArgumentException e) {
            return uri;
        }
    }

    private static Intent pickIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
    }

    /**
     * A device without a gallery or camera app, or one that refuses the file Uri, fails the take.
     */
    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            activity.takeFail(new TResult(new ArrayList<>()), e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK && requestCode != PICK_MULTIPLE && requestCode != CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            activity.takeCancel();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (requestCode == CAPTURE) {
            if (captureUri != null) {
                uris.add(captureUri);
            }
        } else if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<TImage> images = new ArrayList<>();
        TResult result = new TResult(images);
        try {
            for (int i = 0; i < uris.size() && i < limit; i++) {
                images.add(toImage(uris.get(i), requestCode == CAPTURE ? TImage.FromType.CAMERA : TImage.FromType.OTHER));
            }
        } catch (IOException e) {
            activity.takeFail(result, e.toString());
            return;
        }
        if (images.isEmpty()) {
            activity.takeFail(result, "no image returned");
        } else {
            activity.takeSuccess(result);
        }
    }

    /**
     * Copies the image at uri into the cache folder; the compress path is the JPEG copy when
     * compression is on and the image decodes, else the plain copy.
     */
    private TImage toImage(Uri uri, TImage.FromType fromType) throws IOException {
        File dir = new File(activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        String base = new File(dir, System.currentTimeMillis() + "_" + seq++).getPath();
        String name = uri.getLastPathSegment();
        File copy = new File(base + (name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg"));
        try (InputStream in = open(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        TImage image = TImage.of(copy.getPath(), fromType);
        image.setCompressPath(compressConfig == null ? copy.getPath() : compress(copy, new File(base + "_c.jpg")));
        return image;
    }

    private InputStream open(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return in;
    }

    /**
     * Writes source as a JPEG whose longer side is at most the config's maxPixel. Returns the
     * written path, or source's path when it does not decode or cannot be written.
     */
    private String compress(File source, File target) {
        int max = compressConfig.getMaxPixel();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2 * max) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            return source.getPath();
        }
        float scale = (float) max / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out) ? target.getPath() : source.getPath();
        } catch (IOException e) {
            return source.getPath();
        }
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
