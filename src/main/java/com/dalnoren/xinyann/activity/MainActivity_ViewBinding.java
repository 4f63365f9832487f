/*
 * Connects MainActivity's three bottom navigation views to its onClick through debouncing
 * listeners, which drop rapid repeated clicks. The views are kept in fields so unbind can detach
 * the listeners afterward.
 */
package com.dalnoren.xinyann.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnoren.xinyann.R;

public class MainActivity_ViewBinding extends BaseFragmentActivity_ViewBinding {
  /**
   * Nulled by unbind and used there as the marker that the bindings are already cleared.
   */
  private MainActivity target;

  private View view2131231067;

  private View view2131231069;

  private View view2131231068;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no source view given, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the view. Each of the
    // three views gets a listener that forwards to the same onClick.
    view = Utils.findRequiredView(source, R.id.main_bottom_home, "method 'onClick'");
    view2131231067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_bottom_xuanke, "method 'onClick'");
    view2131231069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_bottom_me, "method 'onClick'");
    view2131231068 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of passing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is detached before its reference is dropped, and the parent's bindings are
    // released last.
    view2131231067.setOnClickListener(null);
    view2131231067 = null;
    view2131231069.setOnClickListener(null);
    view2131231069 = null;
    view2131231068.setOnClickListener(null);
    view2131231068 = null;

    super.unbind();
  }
}
