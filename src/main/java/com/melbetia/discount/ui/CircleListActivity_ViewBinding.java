/*
 * Wires CircleListActivity's annotated fields to views found by id in a root view, and sends
 * clicks on the three filter containers to onViewClicked. It keeps its own references to those
 * three containers so unbind can remove their click listeners after clearing the activity's
 * fields.
 */
package com.melbetia.discount.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melbetia.discount.R;
import com.melbetia.discount.view.ptf.RefreshListView;

public class CircleListActivity_ViewBinding implements Unbinder {
  /**
   * This is set to null by unbind. A null value means the bindings are already cleared.
   */
  private CircleListActivity target;

  private View viewLlErea;

  private View viewLlDis;

  private View viewLlYh;

  @UiThread
  public CircleListActivity_ViewBinding(CircleListActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CircleListActivity_ViewBinding(final CircleListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.tvErea = Utils.findRequiredViewAsType(source, R.id.tv_erea, "field 'tvErea'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_erea, "field 'llErea' and method 'onViewClicked'");
    target.llErea = Utils.castView(view, R.id.ll_erea, "field 'llErea'", LinearLayout.class);
    viewLlErea = view;
    // DebouncingOnClickListener drops clicks that come in too quickly after another before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvDis = Utils.findRequiredViewAsType(source, R.id.tv_dis, "field 'tvDis'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_dis, "field 'llDis' and method 'onViewClicked'");
    target.llDis = Utils.castView(view, R.id.ll_dis, "field 'llDis'", LinearLayout.class);
    viewLlDis = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvYh = Utils.findRequiredViewAsType(source, R.id.tv_yh, "field 'tvYh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_yh, "field 'llYh' and method 'onViewClicked'");
    target.llYh = Utils.castView(view, R.id.ll_yh, "field 'llYh'", LinearLayout.class);
    viewLlYh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rfl = Utils.findRequiredViewAsType(source, R.id.rfl, "field 'rfl'", RefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleListActivity target = this.target;
    // A second unbind throws instead of clearing an already empty binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvErea = null;
    target.llErea = null;
    target.tvDis = null;
    target.llDis = null;
    target.tvYh = null;
    target.llYh = null;
    target.rfl = null;

    // The listeners are removed so the views no longer hold the anonymous listeners that reference
    // the activity.
    viewLlErea.setOnClickListener(null);
    viewLlErea = null;
    viewLlDis.setOnClickListener(null);
    viewLlDis = null;
    viewLlYh.setOnClickListener(null);
    viewLlYh = null;
  }
}
