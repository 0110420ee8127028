/*
 * Connects KindsSeLAdapter.PlatHolder to its four row views. The constructor looks up the title,
 * the grid, the info container and the divider, and unbind clears all four.
 */
package com.melbetia.discount.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetia.discount.R;
import com.melbetia.discount.view.SGridView;

public class KindsSeLAdapter$PlatHolder_ViewBinding implements Unbinder {
  private KindsSeLAdapter.PlatHolder target;

  @UiThread
  public KindsSeLAdapter$PlatHolder_ViewBinding(KindsSeLAdapter.PlatHolder target,
      View source) {
    this.target = target;

    target.tvKinds = Utils.findRequiredViewAsType(source, R.id.tv_kinds, "field 'tvKinds'", TextView.class);
    // The grid must be an SGridView, or the lookup throws here.
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", SGridView.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    // div is looked up as a plain View, so no type check is done on it. It must still exist in the
    // layout.
    target.div = Utils.findRequiredView(source, R.id.v_div, "field 'div'");
  }

  @Override
  @CallSuper
  public void unbind() {
    KindsSeLAdapter.PlatHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind throws.
    this.target = null;

    target.tvKinds = null;
    target.grid = null;
    target.llInfo = null;
    target.div = null;
  }
}
