/*
 * Fills a KindsAdapter.ViewHolder's four view fields from its item layout and clears them again on
 * unbind. The constructor must run first, and unbind works only once per binding.
 */
package com.melbetia.discount.view.kinds;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetia.discount.R;

public class KindsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private KindsAdapter.ViewHolder target;

  @UiThread
  public KindsAdapter$ViewHolder_ViewBinding(KindsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or holds another view type, so
    // the layout and the holder fields must change together.
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_roots, "field 'rlRoot'", RelativeLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    target.tvKinds = Utils.findRequiredViewAsType(source, R.id.tv_kinds, "field 'tvKinds'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KindsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.ivIcon = null;
    target.ivSelect = null;
    target.tvKinds = null;
  }
}
