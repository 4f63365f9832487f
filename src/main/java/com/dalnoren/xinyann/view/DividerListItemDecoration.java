/*
 * Draws a drawable divider after each visible child of a RecyclerView and reserves room for it.
 * getItemOffsets adds the drawable's intrinsic height below each item, or its intrinsic width to
 * the right of each item, and onDraw paints the drawable into that same gap. Both methods must
 * take the same orientation branch and use the same size, or the line will overlap the items or
 * leave an empty strip.
 */
package com.dalnoren.xinyann.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * List divider drawn from a drawable. orientation is the direction of the divider line:
 * HORIZONTAL draws a line under each row (vertical lists), VERTICAL one right of each item.
 */
public class DividerListItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Loaded once from the resource; its intrinsic height or width sets how thick the divider is.
     */
    private Drawable mDivider;
    /**
     * Compared only with LinearLayoutManager.HORIZONTAL; any other value takes the vertical-line
     * branch.
     */
    private int mOrientation;

    public DividerListItemDecoration(Context context, int orientation, int drawableRes) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // Starts below the child's bottom margin, so the line falls in the gap that
                // getItemOffsets reserves; it spans the parent's width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                // Starts past the child's right margin and spans the parent's height inside its
                // padding.
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(),
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // A drawable 1 px tall gives every item, including the last one, a 1 px bottom inset.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
