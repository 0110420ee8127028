/*
 * Supplies ViewPager pages for a photo viewer, each a layout with a zoomable PhotoView, a progress
 * bar and a failure icon. The page count and each page's source come from the URL list when it has
 * entries, and otherwise from the integer id list. Each page starts a load through
 * CommonImageLoader: GIF sources are displayed directly, others are decoded to a bitmap and scaled
 * by their aspect ratio, and a failed load swaps the spinner for the failure icon. Taps on any
 * photo go to the single OnPhotoPagerListener.
 */
package com.melbetia.discount.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melbetia.discount.R;
import com.melbetia.discount.common.image.CommonImageLoader;
import com.melbetia.discount.common.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<String> mPhotoList;
    private final List<Integer> mPhotoIds;
    private OnPhotoPagerListener mPagerListener;
    /**
     * Screen size is read once at construction and used for the tall-image zoom in handleSuccess.
     */
    private final float screenWidth;
    private final float screenHeight;

    public PhotoPagerAdapter(Context context, ArrayList<String> photoList, List<Integer> photoIds) {
        mContext = context;
        mPhotoList = photoList;
        this.mPhotoIds = photoIds;
        screenWidth = DisplayUtil.getScreenW(context);
        screenHeight = DisplayUtil.getScreenH(context);
    }

    /**
     * Replaces the URL list without notifying the pager; because getItemPosition returns
     * POSITION_NONE, a later notifyDataSetChanged rebuilds every page.
     */
    public void setPhotoList(ArrayList<String> photoList) {
        mPhotoList = photoList;
    }

    public void setPagerListener(OnPhotoPagerListener listener) {
        mPagerListener = listener;
    }

    @Override
    public int getCount() {
        // A non-empty URL list wins even when ids are also set; a null or empty URL list falls
        // through to the ids, and with neither the pager has no pages.
        if (mPhotoList != null && mPhotoList.size() > 0) {
            return mPhotoList.size();
        } else if (mPhotoIds != null && mPhotoIds.size() > 0) {
            return mPhotoIds.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as the key, so an identity check is
        // enough.
        return view == object;
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the layout is added to the container explicitly below.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.view_photo_detail_browser_page, container, false);

        ImageView loadFailure = layout.findViewById(R.id.iv_load_failure);
        PhotoView imageView = layout.findViewById(R.id.photo_view);
        final ProgressBar progressBar = layout.findViewById(R.id.pb_loading);
        imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mPagerListener != null) {
                    mPagerListener.click();
                }
            }
        });
        container.addView(layout);
        // The source is a String URL when the URL list covers this position, and otherwise the
        // Integer id at the same position.
        Object url = null;
        if (mPhotoList != null && position < mPhotoList.size()) {
            url = mPhotoList.get(position);
        }
        if (url == null) {
            url = mPhotoIds.get(position);
        }
        // load big image
        progressBar.setVisibility(View.VISIBLE);
        loadBigImg(imageView, progressBar, null, url, loadFailure);
        return layout;
    }

    private void loadBigImg(final PhotoView imageView,
                            final ProgressBar progressBar,
                            final Photo photo,
                            Object url,
                            final ImageView loadFailure) {

        // A source whose text contains ".gif" or ".GIF", e.g. a.gif, skips the bitmap path and
        // hides the spinner at once; an Integer id's text holds only digits or a minus sign, so
        // ids always go to loadAdBmp.
        if (url.toString().contains(".gif") || url.toString().contains(".GIF")) {
            progressBar.setVisibility(View.GONE);
            CommonImageLoader.getInstance().displayImage(url, imageView);
        } else {
            CommonImageLoader.getInstance().loadAdBmp(url, new CommonImageLoader.ILoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    handleSuccess(bitmap, progressBar, imageView);
                }

                @Override
                public void onError(Drawable drawable) {
                    // photo is null here, since instantiateItem passes null.
                    doFailure(progressBar, loadFailure, photo, imageView);
                }
            }, 0);
        }

    }

    private void handleSuccess(Bitmap bitmap, ProgressBar progressBar, PhotoView imageView) {
        progressBar.setVisibility(View.GONE);
        float imgHeight = bitmap.getHeight();
        float imgWidth = bitmap.getWidth();
        // Tall images (width/height below 445/900). For example, a 1000x3000 image on a 1080x1920
        // screen gives heightRatio=1.5625, fittedWidth=640 and widthScale=1.6875, so the image is
        // zoomed to screen width and anchored at the top-left. The max scale is 3.
        if (imgWidth / imgHeight < 445.0f / 900.0f) {
            float heightRatio = imgHeight / screenHeight;
            float fittedWidth = imgWidth / heightRatio;
            float widthScale = screenWidth / fittedWidth;
            imageView.setMaximumScale(imgHeight / imgWidth);
            // The bitmap and the zoom are set in one task 300 ms later, so the scale is applied
            // right after the image it acts on is in place.
            imageView.postDelayed(() -> {
                        imageView.setImageBitmap(bitmap);
                        imageView.setScale(widthScale, 0.0f, 0.0f, true);
                    }
                    , 300);

        } else {
            // The mirror case for wide images: e.g. 3000x1000 gives height/width 0.333, under
            // 445/900 (about 0.494), so the bitmap is shown fitted with a max zoom of 3; any other
            // shape keeps the default scales.
            if (imgHeight / imgWidth < 445.0f / 900.0f) {
                // 长图
                imageView.setImageBitmap(bitmap);
                imageView.setMaximumScale(imgWidth / imgHeight);
            } else {
                // 正常图
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private void doFailure(ProgressBar progressBar, ImageView loadFailure, Photo photo, PhotoView imageView) {
        // Hides the spinner and shows the failure icon in its place on the page.
        progressBar.setVisibility(View.GONE);
        loadFailure.setVisibility(View.VISIBLE);

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the layout added in instantiateItem; object is that layout.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged drop and recreate all pages.
        return POSITION_NONE;
    }

    /**
     * Callback for a tap on a page's photo; the activity uses it to finish.
     */
    public interface OnPhotoPagerListener {
        void click();
    }
}
