/*
 * Binds the activity's view fields and its save-button click. The constructors look up the pager,
 * the save button and the page control in a root view, failing if any is missing, and wire a
 * debouncing listener to clickSaveImage. unbind nulls those fields, detaches the listener and may
 * run only once.
 */
package com.melbetia.discount.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melbetia.discount.R;
import com.melbetia.discount.view.PageControl;

public class PhotoExpenseDetailActivity_ViewBinding implements Unbinder {
  private PhotoExpenseDetailActivity target;

  private View view2131231101;

  @UiThread
  public PhotoExpenseDetailActivity_ViewBinding(PhotoExpenseDetailActivity target) {
    // With no explicit root, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoExpenseDetailActivity_ViewBinding(final PhotoExpenseDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.save_image, "field 'saveImage' and method 'clickSaveImage'");
    target.saveImage = view;
    // The save button is also held here so unbind can remove its listener after the target's field
    // is cleared.
    view2131231101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaveImage();
      }
    });
    target.mPageControl = Utils.findRequiredViewAsType(source, R.id.page_control, "field 'mPageControl'", PageControl.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoExpenseDetailActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.saveImage = null;
    target.mPageControl = null;

    view2131231101.setOnClickListener(null);
    view2131231101 = null;
  }
}
