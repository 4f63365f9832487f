/*
 * Builds a title bar from the view_topbar layout with a tappable left area (a back arrow or a
 * caller-supplied view), a title, and a tappable right area. Setters change content, colours and
 * visibility after inflation, and setBlackTheme switches the background, back icon and title
 * colour together. Taps on the left area finish the hosting Activity unless a left listener is
 * registered. Taps on the right area go to the right listener, if one is set.
 */
package com.dalnoren.xinyann.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.data.Global;

public class TopBarView extends RelativeLayout implements View.OnClickListener {

	View mView = null;
	Context mContext = null;
	ImageView mImageLeft = null;
	TextView  mTxtTitle = null;
	RelativeLayout mRelativeTopBar, mRelativeLeft, mRelativeRight, mRelativeNormal;
	
	

	/**
	 * Only the attribute constructor exists, so the bar can be created only the way layout
	 * inflation does it. The context is kept for colour lookups and for the Activity cast in
	 * onClick.
	 */
	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * Passing this as the root attaches the inflated layout to the bar and returns the bar itself,
	 * so every lookup below searches its children. Only the left and right areas get click
	 * handling.
	 */
	void initView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_topbar, this);
		mRelativeTopBar = mView.findViewById(R.id.relative_topbar);
		mImageLeft = mView.findViewById(R.id.image_topbar_left);
		mRelativeLeft = mView.findViewById(R.id.relative_topbar_left);
		mRelativeRight = mView.findViewById(R.id.relative_topbar_right);
		mRelativeNormal = mView.findViewById(R.id.relative_topbar_nomal);
		
		mTxtTitle = mView.findViewById(R.id.tv_topbar_title);
		
		mRelativeLeft.setOnClickListener(this);
		mRelativeRight.setOnClickListener(this);
	}
	
	
	
	public void setBackColor(int color) {
		mRelativeTopBar.setBackgroundColor(color);
	}
	
	/**
	 * Replaces whatever the left area held with v and hides the default back arrow. Taps on the
	 * area still reach onClick.
	 */
	public void setLeftView(View v) {
		mRelativeLeft.removeAllViews();
		mRelativeLeft.setVisibility(View.VISIBLE);
		mImageLeft.setVisibility(View.GONE);
		mRelativeLeft.addView(v);
		mRelativeLeft.setFocusableInTouchMode(false);
		mRelativeLeft.setClickable(true);
	}
	
	/**
	 * INVISIBLE rather than GONE, so the area keeps its layout space.
	 */
	public void hideLeftView() {
		mRelativeLeft.setVisibility(View.INVISIBLE);
	}
	
	public void setTitle(String title) {
		mTxtTitle.setText(title);
	}
	
	public void setTitleColor(int color) {
		mTxtTitle.setTextColor(color);
	}
	
	public void setRightView(View v) {
		mRelativeRight.removeAllViews();
		mRelativeRight.setVisibility(View.VISIBLE);
		mRelativeRight.addView(v);
	}
	
	/**
	 * Builds a text label for the right area with text size 14. It uses text_color_3 when blue is
	 * true and text_color_2 otherwise, and 3 dp top and bottom and 10 dp right padding converted
	 * through Global.dipTopx.
	 */
	public void setRightView(String text, boolean blue) {
		TextView tv = new TextView(mContext);
		tv.setText(text);
		tv.setTextSize(14);
		tv.setTextColor(ContextCompat.getColor(mContext, blue ? R.color.text_color_3 : R.color.text_color_2));
		int padding = Global.dipTopx(mContext, 10);
		tv.setPadding(0, Global.dipTopx(mContext, 3), padding, Global.dipTopx(mContext, 3));
		setRightView(tv);
	}
	
	public void hideRightView() {
		mRelativeRight.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Overwrites any colours set earlier through setBackColor or setTitleColor. It also swaps the
	 * back-arrow image, even when setLeftView has hidden it.
	 */
	public void setBlackTheme(boolean isNightMode) {
		if (isNightMode) {
			mRelativeTopBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.night_model_base_color_1e1e1e));
			mImageLeft.setImageResource(R.mipmap.pic_back_white_icon);
			mTxtTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1_night));
		} else {
			mRelativeTopBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
			mImageLeft.setImageResource(R.mipmap.pic_back_black_arrow);
			mTxtTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_1));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With no registered listener, the context must be an Activity, or the cast throws
		// ClassCastException.
		case R.id.relative_topbar_left:
			if (mOverrideClick) {
				onClickLeftView();
			} else {
				((Activity)mContext).finish();
			}
			break;
		case R.id.relative_topbar_right:
			onClickRightView();
			break;

		default:
			break;
		}
		
	}
	
	OnClickLeftView onclickleftview;
	/**
	 * Set on the first setOnClickLeftListener call and never cleared. After a null listener is
	 * registered, left taps do nothing.
	 */
	boolean mOverrideClick = false;
	
	public void setOnClickLeftListener(OnClickLeftView listener) {
		mOverrideClick = true;
		onclickleftview = listener;
	}
	
	public interface OnClickLeftView {
		public void onClickLeftView();
	}
	
	private void onClickLeftView() {
		if (onclickleftview != null) {
			onclickleftview.onClickLeftView();
		}
	}
	
	
	OnClickRightView onclickrightview = null;
	
	public void setOnClickRightListener(OnClickRightView listener) {
		onclickrightview = listener;
	}
	
	public interface OnClickRightView {
		public void onClickTopbarView();
	}
	
	private void onClickRightView() {
		if (onclickrightview != null) {
			onclickrightview.onClickTopbarView();
		}
	}
	
	
	public interface OnHomeSearchListener {
		public void homeSearch(String key);
	}
}
