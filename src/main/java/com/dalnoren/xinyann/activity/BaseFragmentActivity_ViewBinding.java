/*
 * Butter Knife view binding for BaseFragmentActivity. The constructors look up the four nav and
 * root views by id, in the window's decor view unless another root is given, and store them in the
 * target's fields. Lookup fails if a view is missing or of another type. unbind nulls those fields
 * and clears the target, so it works once.
 */
package com.dalnoren.xinyann.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.view.BottomNavImageView;

public class BaseFragmentActivity_ViewBinding implements Unbinder {
  private BaseFragmentActivity target;

  @UiThread
  public BaseFragmentActivity_ViewBinding(BaseFragmentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseFragmentActivity_ViewBinding(BaseFragmentActivity target, View source) {
    this.target = target;

    target.mNavHome = Utils.findRequiredViewAsType(source, R.id.main_bottom_home, "field 'mNavHome'", BottomNavImageView.class);
    target.mNavXuanKe = Utils.findRequiredViewAsType(source, R.id.main_bottom_xuanke, "field 'mNavXuanKe'", BottomNavImageView.class);
    target.mNavMe = Utils.findRequiredViewAsType(source, R.id.main_bottom_me, "field 'mNavMe'", BottomNavImageView.class);
    target.mRelativeRoot = Utils.findRequiredViewAsType(source, R.id.relative_main_root, "field 'mRelativeRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragmentActivity target = this.target;
    // A second unbind throws, since the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavHome = null;
    target.mNavXuanKe = null;
    target.mNavMe = null;
    target.mRelativeRoot = null;
  }
}
