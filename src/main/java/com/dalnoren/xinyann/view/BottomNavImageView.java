/*
 * A bottom tab button built in code: a vertical, centred LinearLayout with a 24dp icon above an
 * 11sp label. The label's ColorStateList uses colorPrimary when selected and text_color_2
 * otherwise. Calling setSelected on this layout passes the state to its children, so a selector
 * drawable given to setIcon changes together with the text colour.
 */
package com.dalnoren.xinyann.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.data.Global;

/**
 * 底部导航按钮：图标在上，文字在下，选中状态由 setSelected 传给图标与文字
 */
public class BottomNavImageView extends LinearLayout {

    private ImageView mImageIcon;
    private TextView mTxtName;

    public BottomNavImageView(Context context) {
        // Delegates so both constructors build the same child views.
        this(context, null);
    }

    public BottomNavImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mImageIcon = new ImageView(context);
        // Converting dp to pixels keeps the icon the same physical size on every screen density.
        int size = Global.dipTopx(context, 24);
        addView(mImageIcon, new LayoutParams(size, size));

        mTxtName = new TextView(context);
        mTxtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTxtName.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{ContextCompat.getColor(context, R.color.colorPrimary), ContextCompat.getColor(context, R.color.text_color_2)}));
        addView(mTxtName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param selectorRes 图标（按选中状态切换的drawable）
     * @param text        文字
     */
    public void setIcon(int selectorRes, String text) {
        mImageIcon.setImageResource(selectorRes);
        mTxtName.setText(text);
    }
}
