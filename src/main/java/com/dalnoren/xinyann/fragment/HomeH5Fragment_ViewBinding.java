/*
 * Binds HomeH5Fragment's web view field to the source tree, and clears it again on unbind.
 */
package com.dalnoren.xinyann.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.view.MyWebView;

public class HomeH5Fragment_ViewBinding implements Unbinder {
  private HomeH5Fragment target;

  @UiThread
  public HomeH5Fragment_ViewBinding(HomeH5Fragment target, View source) {
    this.target = target;

    target.myWebView = Utils.findRequiredViewAsType(source, R.id.webview_home, "field 'myWebView'", MyWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeH5Fragment target = this.target;
    // A second unbind throws, because the target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myWebView = null;
  }
}
