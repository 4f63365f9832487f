/*
 * Wires a CategoryOneAdapter row holder to its layout. The constructor looks up the root, icon and
 * text views in source and assigns them to the holder's fields, and unbind clears those fields
 * again. Each lookup throws with the field's name if the view is missing or of the wrong type.
 * unbind works once; a second call throws.
 */
package com.dalnoren.xinyann.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnoren.xinyann.R;

public class CategoryOneAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private CategoryOneAdapter.MyViewHolder target;

  @UiThread
  public CategoryOneAdapter$MyViewHolder_ViewBinding(CategoryOneAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.mRelativeRoot = Utils.findRequiredViewAsType(source, R.id.relative_category_one_root, "field 'mRelativeRoot'", RelativeLayout.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image_txt_icon, "field 'mImage'", ImageView.class);
    target.mTxt = Utils.findRequiredViewAsType(source, R.id.tv_image_txt, "field 'mTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryOneAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelativeRoot = null;
    target.mImage = null;
    target.mTxt = null;
  }
}
