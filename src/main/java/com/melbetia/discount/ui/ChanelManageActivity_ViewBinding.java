/*
 * Fills ChanelManageActivity's cmv field from a view tree and clears it again. A constructor looks
 * up R.id.cmv under a root view and assigns it to the activity. unbind then nulls the field, and
 * it can be called only once for each binding.
 */
package com.melbetia.discount.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melbetia.discount.R;
import com.trs.channellib.channel.channel.ChannelManagerView;

public class ChanelManageActivity_ViewBinding implements Unbinder {
  private ChanelManageActivity target;

  @UiThread
  public ChanelManageActivity_ViewBinding(ChanelManageActivity target) {
    // With no root given, the activity window's decor view is searched, which covers the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChanelManageActivity_ViewBinding(ChanelManageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is absent or the view is not a
    // ChannelManagerView, so a layout change surfaces here.
    target.cmv = Utils.findRequiredViewAsType(source, R.id.cmv, "field 'cmv'", ChannelManagerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChanelManageActivity target = this.target;
    // A second unbind finds target already null and throws, which keeps clearing to one call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cmv = null;
  }
}
