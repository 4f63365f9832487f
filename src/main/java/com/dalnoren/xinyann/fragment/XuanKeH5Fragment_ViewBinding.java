/*
 * Sets XuanKeH5Fragment's myWebView from the webview_home view of the inflated layout and clears
 * it on unbind. The first unbind nulls target, so a second unbind throws IllegalStateException.
 */
package com.dalnoren.xinyann.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.view.MyWebView;

public class XuanKeH5Fragment_ViewBinding implements Unbinder {
  private XuanKeH5Fragment target;

  @UiThread
  public XuanKeH5Fragment_ViewBinding(XuanKeH5Fragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no view with this id or the view is not a
    // MyWebView.
    target.myWebView = Utils.findRequiredViewAsType(source, R.id.webview_home, "field 'myWebView'", MyWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XuanKeH5Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myWebView = null;
  }
}
