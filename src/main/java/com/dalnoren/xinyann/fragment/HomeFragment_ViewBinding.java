/*
 * Binds HomeFragment's annotated fields to views found in the source tree, and routes clicks on
 * the buy card to target.onClick. Each lookup is required, so a missing view or a view of the
 * wrong type stops the bind with an exception whose message names the field or method. unbind
 * nulls every field, detaches the click listener, and refuses a second call.
 */
package com.dalnoren.xinyann.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.view.BannerView;
import com.dalnoren.xinyann.view.MyGridView;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Keeps the clickable card so unbind can remove its listener.
   */
  private View view2131230829;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner_home_frag, "field 'mBanner'", BannerView.class);
    target.mImageMyClassAvatar1 = Utils.findRequiredViewAsType(source, R.id.image_home_myclass_avatar_1, "field 'mImageMyClassAvatar1'", CircleImageView.class);
    target.mImageMyClassAvatar2 = Utils.findRequiredViewAsType(source, R.id.image_home_myclass_avatar_2, "field 'mImageMyClassAvatar2'", CircleImageView.class);
    target.mImageMyClassAvatar3 = Utils.findRequiredViewAsType(source, R.id.image_home_myclass_avatar_3, "field 'mImageMyClassAvatar3'", CircleImageView.class);
    target.mTxtMyClassStudyingNum = Utils.findRequiredViewAsType(source, R.id.tv_home_myclass_studying, "field 'mTxtMyClassStudyingNum'", TextView.class);
    target.mTxtRecomdStudyingNum = Utils.findRequiredViewAsType(source, R.id.tv_home_recomd_class_studying, "field 'mTxtRecomdStudyingNum'", TextView.class);
    target.mGirdView = Utils.findRequiredViewAsType(source, R.id.gridview_home_frag, "field 'mGirdView'", MyGridView.class);
    // The "method 'onClick'" label only shows up in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.cardview_home_myclass_buy, "method 'onClick'");
    view2131230829 = view;
    // DebouncingOnClickListener ignores extra clicks that arrive in quick succession before
    // forwarding one to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // The target is cleared on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mImageMyClassAvatar1 = null;
    target.mImageMyClassAvatar2 = null;
    target.mImageMyClassAvatar3 = null;
    target.mTxtMyClassStudyingNum = null;
    target.mTxtRecomdStudyingNum = null;
    target.mGirdView = null;

    // Removing the listener stops the card from holding a reference back to the fragment.
    view2131230829.setOnClickListener(null);
    view2131230829 = null;
  }
}
