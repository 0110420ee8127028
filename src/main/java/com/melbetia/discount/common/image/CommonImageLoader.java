package com.melbetia.discount.common.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.melbetia.discount.SApplication;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Singleton image loader. A source is an http(s) URL (fetched with OkHttp), a local file path or
 * an Integer drawable id. Bitmaps are decoded off the main thread, downsampled so neither side
 * exceeds MAX_SIDE, kept in a small memory cache and delivered on the main thread. A view keeps
 * only the picture it asked for last, so recycled list rows show the right one.
 */
public class CommonImageLoader {
    private static final int MAX_SIDE = 2048;
    private static CommonImageLoader instance;

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The last source asked for each view; touched on the main thread only. */
    private final Map<ImageView, Object> requested = new WeakHashMap<>();
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public interface ILoadListener {
        void onSuccess(Bitmap bitmap);

        void onError(Drawable drawable);
    }

    private interface Done {
        void done(Bitmap bitmap);
    }

    private interface Decoder {
        Bitmap decode(BitmapFactory.Options options);
    }

    public static synchronized CommonImageLoader getInstance() {
        if (instance == null) instance = new CommonImageLoader();
        return instance;
    }

    public void displayImage(Object url, ImageView imageView) {
        if (url instanceof Integer) {
            requested.put(imageView, url);
            imageView.setImageResource((Integer) url);
            return;
        }
        show(url, imageView, false);
    }

    public void displayImageCircle(String url, ImageView imageView) {
        show(url, imageView, true);
    }

    /**
     * Loads the source as a Bitmap for the listener; onError gets null when it cannot be loaded.
     * The flag names the caller's slot and does not change how the picture is loaded.
     */
    public void loadAdBmp(Object url, ILoadListener listener, int flag) {
        load(url, bmp -> {
            if (bmp != null) listener.onSuccess(bmp);
            else listener.onError(null);
        });
    }

    private void show(Object url, ImageView imageView, boolean circle) {
        requested.put(imageView, url);
        imageView.setImageDrawable(null);
        load(url, bmp -> {
            if (bmp == null || requested.get(imageView) != url) return;
            if (circle) {
                RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(imageView.getResources(), bmp);
                d.setCircular(true);
                imageView.setImageDrawable(d);
            } else {
                imageView.setImageBitmap(bmp);
            }
        });
    }

    private void load(Object src, Done done) {
        if (src == null || "".equals(src)) {
            done.done(null);
            return;
        }
        String key = src.toString();
        Bitmap hit = cache.get(key);
        if (hit != null) {
            done.done(hit);
            return;
        }
        pool.execute(() -> {
            Bitmap bmp;
            try {
                bmp = decode(src);
            } catch (Exception | OutOfMemoryError e) {
                bmp = null;
            }
            if (bmp != null) cache.put(key, bmp);
            Bitmap result = bmp;
            main.post(() -> done.done(result));
        });
    }

    private Bitmap decode(Object src) throws Exception {
        if (src instanceof Integer) {
            Resources res = SApplication.appContext.getResources();
            return sample(o -> BitmapFactory.decodeResource(res, (Integer) src, o));
        }
        String s = src.toString();
        if (!s.startsWith("http://") && !s.startsWith("https://")) {
            return sample(o -> BitmapFactory.decodeFile(s, o));
        }
        try (Response response = client.newCall(new Request.Builder().url(s).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            byte[] data = response.body().bytes();
            return sample(o -> BitmapFactory.decodeByteArray(data, 0, data.length, o));
        }
    }

    /** Reads the size first, then decodes with the power-of-two sample that fits MAX_SIDE. */
    private static Bitmap sample(Decoder decoder) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decoder.decode(o);
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        return decoder.decode(o);
    }
}
