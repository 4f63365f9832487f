/*
 * Connects a MeFragment to its view tree. The constructor stores the avatar and three text views
 * in the fragment's fields. It puts a debouncing click listener on eleven views, and each listener
 * forwards to the fragment's single onClick. Each clicked view is also kept in a field so unbind
 * can detach its listener. unbind must be called once when the fragment's view goes away. It nulls
 * the fragment fields and removes every listener; a second call throws IllegalStateException.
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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds MeFragment's fields and routes its eleven click ids to onClick; every view is required.
 */
public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it as its already-cleared flag.
   */
  private MeFragment target;
  /**
   * Each of these fields holds one click target, so unbind can remove its listener without another
   * lookup.
   */
  private View view2131230963;
  private View view2131231150;
  private View view2131231037;
  private View view2131231036;
  private View view2131231364;
  private View view2131231363;
  private View view2131231365;
  private View view2131231357;
  private View view2131231361;
  private View view2131231362;
  private View view2131231356;

  /**
   * Must run on the UI thread. A missing id makes findRequiredView throw IllegalStateException,
   * and the description string goes into that message.
   */
  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // The avatar is both a field and a click target, so one lookup serves both purposes.
    view = Utils.findRequiredView(source, R.id.image_me_frag_avatar, "field 'mImageAvatar' and method 'onClick'");
    // castView throws if the found view is not a CircleImageView.
    target.mImageAvatar = Utils.castView(view, R.id.image_me_frag_avatar, "field 'mImageAvatar'", CircleImageView.class);
    view2131230963 = view;
    // Once a click is handled, the debouncing listener ignores further clicks until the main
    // thread's next loop, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener uses the constructor's final target, not the field, so it keeps reaching
        // the fragment until unbind removes it.
        target.onClick(p0);
      }
    });
    // These three text views are fields only, with no click handling.
    target.mTxtName = Utils.findRequiredViewAsType(source, R.id.tv_me_frag_name, "field 'mTxtName'", TextView.class);
    target.mTxtSignInDays = Utils.findRequiredViewAsType(source, R.id.tv_me_frag_signin_days, "field 'mTxtSignInDays'", TextView.class);
    target.mTxtStudyDays = Utils.findRequiredViewAsType(source, R.id.tv_me_frag_study_days, "field 'mTxtStudyDays'", TextView.class);
    // The remaining views are click targets only. onClick receives the clicked view, so the
    // fragment can tell them apart by id.
    view = Utils.findRequiredView(source, R.id.relative_me_frag_userinfo, "method 'onClick'");
    view2131231150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_me_frag_favs, "method 'onClick'");
    view2131231037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_me_frag_fans, "method 'onClick'");
    view2131231036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_me_setting, "method 'onClick'");
    view2131231364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_me_my_class, "method 'onClick'");
    view2131231363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_me_study_record, "method 'onClick'");
    view2131231365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_me_feedback, "method 'onClick'");
    view2131231357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_me_help, "method 'onClick'");
    view2131231361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_me_invite, "method 'onClick'");
    view2131231362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_me_about_us, "method 'onClick'");
    view2131231356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Marked CallSuper: a subclass that overrides unbind must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call fails the check above.
    this.target = null;

    // Nulling these stops the fragment from holding views of a torn-down layout.
    target.mImageAvatar = null;
    target.mTxtName = null;
    target.mTxtSignInDays = null;
    target.mTxtStudyDays = null;

    // Removing each listener drops the view's reference back to the fragment, which the listeners
    // hold through the captured target.
    view2131230963.setOnClickListener(null);
    view2131230963 = null;
    view2131231150.setOnClickListener(null);
    view2131231150 = null;
    view2131231037.setOnClickListener(null);
    view2131231037 = null;
    view2131231036.setOnClickListener(null);
    view2131231036 = null;
    view2131231364.setOnClickListener(null);
    view2131231364 = null;
    view2131231363.setOnClickListener(null);
    view2131231363 = null;
    view2131231365.setOnClickListener(null);
    view2131231365 = null;
    view2131231357.setOnClickListener(null);
    view2131231357 = null;
    view2131231361.setOnClickListener(null);
    view2131231361 = null;
    view2131231362.setOnClickListener(null);
    view2131231362 = null;
    view2131231356.setOnClickListener(null);
    view2131231356 = null;
  }
}
