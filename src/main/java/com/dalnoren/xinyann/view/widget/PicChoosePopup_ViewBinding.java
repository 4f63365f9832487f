/*
 * Connects PicChoosePopup to the views of an inflated layout through ButterKnife. The constructor
 * looks up each required view, stores it in the popup's @BindView fields, and gives the clickable
 * ones a debounced listener that forwards to the popup's onClick. Every view that receives a
 * listener is also kept in a field here, so unbind can later remove the listener and drop the
 * reference. unbind works only once: it clears the popup's fields, then the stored views.
 */
package com.dalnoren.xinyann.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnoren.xinyann.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PicChoosePopup_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind detects this and fails.
   */
  private PicChoosePopup target;

  /**
   * These view fields exist only so unbind can detach the click listeners set in the constructor.
   */
  private View view2131230972;

  private View view2131230973;

  private View view2131230974;

  private View view2131230975;

  private View view2131230976;

  private View view2131230977;

  private View view2131231387;

  private View view2131231386;

  private View view2131230824;

  private View view2131231160;

  @UiThread
  public PicChoosePopup_ViewBinding(final PicChoosePopup target, View source) {
    this.target = target;

    // Reused for each lookup before being copied into its own field.
    View view;
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardview_picture_choose, "field 'mCardView'", CardView.class);
    target.mLinearAvatars = Utils.findRequiredViewAsType(source, R.id.linear_picture_choose_avatars, "field 'mLinearAvatars'", LinearLayout.class);
    // The six avatar images are stored on the popup and made clickable, all forwarding to the same
    // onClick, which tells them apart by id.
    view = Utils.findRequiredView(source, R.id.image_picture_choose_avatar_1, "field 'mImageAvatar1' and method 'onClick'");
    target.mImageAvatar1 = Utils.castView(view, R.id.image_picture_choose_avatar_1, "field 'mImageAvatar1'", CircleImageView.class);
    view2131230972 = view;
    // The debouncing listener ignores rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_picture_choose_avatar_2, "field 'mImageAvatar2' and method 'onClick'");
    target.mImageAvatar2 = Utils.castView(view, R.id.image_picture_choose_avatar_2, "field 'mImageAvatar2'", CircleImageView.class);
    view2131230973 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_picture_choose_avatar_3, "field 'mImageAvatar3' and method 'onClick'");
    target.mImageAvatar3 = Utils.castView(view, R.id.image_picture_choose_avatar_3, "field 'mImageAvatar3'", CircleImageView.class);
    view2131230974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_picture_choose_avatar_4, "field 'mImageAvatar4' and method 'onClick'");
    target.mImageAvatar4 = Utils.castView(view, R.id.image_picture_choose_avatar_4, "field 'mImageAvatar4'", CircleImageView.class);
    view2131230975 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_picture_choose_avatar_5, "field 'mImageAvatar5' and method 'onClick'");
    target.mImageAvatar5 = Utils.castView(view, R.id.image_picture_choose_avatar_5, "field 'mImageAvatar5'", CircleImageView.class);
    view2131230976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_picture_choose_avatar_6, "field 'mImageAvatar6' and method 'onClick'");
    target.mImageAvatar6 = Utils.castView(view, R.id.image_picture_choose_avatar_6, "field 'mImageAvatar6'", CircleImageView.class);
    view2131230977 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The bottom panel is only stored; it gets no click listener.
    target.mLinearBottom = Utils.findRequiredViewAsType(source, R.id.linear_picture_choose_bottom, "field 'mLinearBottom'", LinearLayout.class);
    // These four views get listeners but are not stored on the popup, which looks them up itself
    // and then replaces these listeners with its own.
    view = Utils.findRequiredView(source, R.id.tv_picture_choose_take_pic, "method 'onClick'");
    view2131231387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_picture_choose_choose_pic, "method 'onClick'");
    view2131231386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_picture_choose_cancel, "method 'onClick'");
    view2131230824 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_picture_choose_root, "method 'onClick'");
    view2131231160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PicChoosePopup target = this.target;
    // A second call fails here instead of working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other steps, so the binding counts as spent even if a later step throws.
    this.target = null;

    // Nulls every popup field the constructor filled; code that reads them afterwards sees null.
    target.mCardView = null;
    target.mLinearAvatars = null;
    target.mImageAvatar1 = null;
    target.mImageAvatar2 = null;
    target.mImageAvatar3 = null;
    target.mImageAvatar4 = null;
    target.mImageAvatar5 = null;
    target.mImageAvatar6 = null;
    target.mLinearBottom = null;

    // Each listener is removed before its reference is dropped, so these views no longer call into
    // the popup after unbinding.
    view2131230972.setOnClickListener(null);
    view2131230972 = null;
    view2131230973.setOnClickListener(null);
    view2131230973 = null;
    view2131230974.setOnClickListener(null);
    view2131230974 = null;
    view2131230975.setOnClickListener(null);
    view2131230975 = null;
    view2131230976.setOnClickListener(null);
    view2131230976 = null;
    view2131230977.setOnClickListener(null);
    view2131230977 = null;
    view2131231387.setOnClickListener(null);
    view2131231387 = null;
    view2131231386.setOnClickListener(null);
    view2131231386 = null;
    view2131230824.setOnClickListener(null);
    view2131230824 = null;
    view2131231160.setOnClickListener(null);
    view2131231160 = null;
  }
}
