/*
 * Wires KindsView's pager and page indicator fields to views inside the view itself and clears
 * them on unbind, which may run only once.
 */
package com.melbetia.discount.view.kinds;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetia.discount.R;
import com.melbetia.discount.view.PageControl;

public class KindsView_ViewBinding implements Unbinder {
  private KindsView target;

  @UiThread
  public KindsView_ViewBinding(KindsView target) {
    // The view serves as its own source because its layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public KindsView_ViewBinding(KindsView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.vpExp = Utils.findRequiredViewAsType(source, R.id.vp_exp, "field 'vpExp'", ViewPager.class);
    target.pageControl = Utils.findRequiredViewAsType(source, R.id.page_control, "field 'pageControl'", PageControl.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KindsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpExp = null;
    target.pageControl = null;
  }
}
