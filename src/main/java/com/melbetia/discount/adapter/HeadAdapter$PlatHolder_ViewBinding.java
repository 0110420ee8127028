/*
 * Connects HeadAdapter.PlatHolder to its row view. ButterKnife.bind in the holder finds this class
 * by name, the constructor fills ivHead from the inflated row, and unbind clears it again.
 */
package com.melbetia.discount.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetia.discount.R;

public class HeadAdapter$PlatHolder_ViewBinding implements Unbinder {
  private HeadAdapter.PlatHolder target;

  @UiThread
  public HeadAdapter$PlatHolder_ViewBinding(HeadAdapter.PlatHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws at bind time if the row has no iv_heads view or that view is
    // not an ImageView.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_heads, "field 'ivHead'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeadAdapter.PlatHolder target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
  }
}
