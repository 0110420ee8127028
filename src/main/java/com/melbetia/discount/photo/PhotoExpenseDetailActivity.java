/*
 * Full-screen photo viewer. The static launch methods pack a start index, a list of image URLs or
 * of integer image ids, and flags into the Intent. onCreate reads them back, can drop the first
 * and last entries, and hands both lists to a PhotoPagerAdapter in a ViewPager, while a
 * PageControl follows the current page. Tapping a photo closes the screen with no animation, and
 * the save button, when shown, stores the current page's URL image once storage permission is
 * granted.
 */
package com.melbetia.discount.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.melbetia.discount.R;
import com.melbetia.discount.common.Constants;
import com.melbetia.discount.common.permission.Permission;
import com.melbetia.discount.common.permission.PermissionRequest;
import com.melbetia.discount.common.util.ToastUtils;
import com.melbetia.discount.util.AppUtil;
import com.melbetia.discount.view.PageControl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhotoExpenseDetailActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.save_image)
    View saveImage;

    private PhotoPagerAdapter mPagerAdapter;
    /**
     * Image URLs read from the Intent; null when started through launch2, in which case the pages
     * come from the id list instead.
     */
    private ArrayList<String> mPhotoList;
    private boolean canSave;

    public static final String EXTRA_PHOTO_LIST = "photo_list";
    @BindView(R.id.page_control)
    PageControl mPageControl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_expense_detail);
        ButterKnife.bind(this);
        ImmersionBar.with(this).transparentStatusBar().init();
        // Defaults to true, so only the five-argument launch and launch2 can hide the save button.
        canSave = getIntent().getBooleanExtra("cansave", true);
        saveImage.setVisibility(canSave ? View.VISIBLE : View.GONE);

        mPhotoList = getIntent().getStringArrayListExtra(Constants.ACTIVITY_KEY_ID_EXTRA);
        // Integer ids arrive only from launch2, and the start index falls back to 0 when no launch
        // method set it.
        List<Integer> photoIds = getIntent().getIntegerArrayListExtra("temp");
        int index = getIntent().getIntExtra(Constants.ACTIVITY_KEY_ID, 0);
        boolean isBarner = getIntent().getBooleanExtra("isb", false);

        // With "isb" set, each list of three or more entries loses its first and last entry, e.g.
        // URLs [a,b,c,d,e] become [b,c,d]; the index is not shifted, so it is applied to the
        // trimmed list as given.
        if (isBarner) {

            try {
                if (mPhotoList != null && mPhotoList.size() >= 3) {
                    mPhotoList.remove(0);
                    mPhotoList.remove(mPhotoList.size() - 1);
                }
                if (photoIds != null && photoIds.size() >= 3) {
                    photoIds.remove(0);
                    photoIds.remove(photoIds.size() - 1);
                }
            } catch (Exception e) {

            }
        }


        mPagerAdapter = new PhotoPagerAdapter(this, mPhotoList,photoIds);
        // A tap on any photo reaches this listener and closes the screen.
        mPagerAdapter.setPagerListener(() -> finish());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(index);
        // The dot count follows the URL list only, so pages built from ids show zero dots.
        mPageControl.setNumberOfPages(mPhotoList != null ? mPhotoList.size() : 0);
        mPageControl.setCurrentPage(index);
    }


    /**
     * Basic entry with a URL list and start index; "isb" and "cansave" keep their defaults of
     * false and true.
     */
    public static void launch(Context context, int pos, ArrayList<String> photos) {
        Intent intent = new Intent(context, PhotoExpenseDetailActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, pos);
        intent.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, photos);
        context.startActivity(intent);
    }


    /**
     * Same as the basic entry, but lets the caller ask for the first-and-last trim done in
     * onCreate.
     */
    public static void launch(Context context, int pos, ArrayList<String> photos, boolean isBarner) {
        Intent intent = new Intent(context, PhotoExpenseDetailActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, pos);
        intent.putExtra("isb", isBarner);
        intent.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, photos);
        context.startActivity(intent);
    }


    /**
     * The only URL entry that sets "cansave".
     */
    public static void launch(Context context, int pos, ArrayList<String> photos, boolean isBarner, boolean canSave) {
        Intent intent = new Intent(context, PhotoExpenseDetailActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, pos);
        intent.putExtra("isb", isBarner);
        intent.putExtra("cansave", canSave);
        intent.putExtra(Constants.ACTIVITY_KEY_ID_EXTRA, photos);
        context.startActivity(intent);
    }


    /**
     * Passes only ids under "temp", with no URL list, so there is no picture to save.
     */
    public static void launch2(Context context, int pos, ArrayList<Integer> photos) {
        Intent intent = new Intent(context, PhotoExpenseDetailActivity.class);
        intent.putExtra(Constants.ACTIVITY_KEY_ID, pos);
        intent.putExtra("temp", photos);
        intent.putExtra("cansave", false);
        context.startActivity(intent);
    }




    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The dots are updated on each scroll state change, not in onPageSelected, using the
        // pager's current item at that moment.
        mPageControl.setCurrentPage(mViewPager.getCurrentItem());

    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes every close, including one from a photo tap, happen
        // without a transition.
        overridePendingTransition(0, 0);
    }

    @OnClick(R.id.save_image)
    void clickSaveImage() {
        new PermissionRequest(this, new PermissionRequest.PermissionCallback() {
            @Override
            public void onSuccessful() {
                // Runs only after storage permission is granted; the file name is a random UUID
                // plus ".jpg", so each save gets a new name.
                String uuid = UUID.randomUUID().toString();
                uuid = uuid + ".jpg";
                // 保存图片到相册
                String urlPath = mPhotoList.get(mViewPager.getCurrentItem());
                // The image saved is the URL at the pager's current page.
                AppUtil.saveImage(PhotoExpenseDetailActivity.this,
                        urlPath, uuid);
                ToastUtils.showToast("已保存到相册");
            }

            @Override
            public void onFailure() {

            }
        }).request(Permission.STORAGE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state set up in onCreate.
        ImmersionBar.with(this).destroy();
    }
}
