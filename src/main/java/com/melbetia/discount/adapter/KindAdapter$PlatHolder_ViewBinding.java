/*
 * Connects KindAdapter.PlatHolder to its cell view. The constructor fills tvKinds from the
 * inflated kinds_item_a layout, and unbind clears it so the holder stops pointing at the view.
 */
package com.melbetia.discount.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetia.discount.R;

public class KindAdapter$PlatHolder_ViewBinding implements Unbinder {
  private KindAdapter.PlatHolder target;

  @UiThread
  public KindAdapter$PlatHolder_ViewBinding(KindAdapter.PlatHolder target, View source) {
    this.target = target;

    // This throws at bind time if the layout has no tv_k view or that view is not a TextView.
    target.tvKinds = Utils.findRequiredViewAsType(source, R.id.tv_k, "field 'tvKinds'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KindAdapter.PlatHolder target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvKinds = null;
  }
}
