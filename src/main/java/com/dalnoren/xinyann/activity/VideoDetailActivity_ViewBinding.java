/*
 * Fills VideoDetailActivity's four bound view fields from a view tree and clears them again on
 * unbind. The one-argument constructor roots the lookup at the activity window's decor view, and
 * the two-argument one takes any root and assigns each field by id and type. unbind nulls the
 * fields and the stored target, so it can succeed only once.
 */
package com.dalnoren.xinyann.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.view.TopBarView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  private VideoDetailActivity target;

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is missing from
    // the tree or the view has another type, so a layout change shows up at bind time.
    target.mTopbar = Utils.findRequiredViewAsType(source, R.id.topbar_goods_list, "field 'mTopbar'", TopBarView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_service_list, "field 'refreshLayout'", RefreshLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout_goods_list, "field 'mTabLayout'", XTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_video_detail, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailActivity target = this.target;
    // target is cleared before the fields are, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopbar = null;
    target.refreshLayout = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
