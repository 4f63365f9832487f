/*
 * Abstract base for activities with a toolbar: onCreate inflates the subclass layout, binds views
 * and makes the toolbar the action bar. A toolbar option object sets title, style, subtitle, logo,
 * back icon and one right-hand view. It is applied once on the first fragment resume and can be
 * reapplied later. Helpers build or load a right-hand view, each replacing the previous one, and
 * the back icon runs an optional listener before finishing.
 */
package com.dalnoren.xinyann.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.view.OptionOfToolBar;

public abstract class BaseToolBarActivity extends BaseActivity {
    /**
     * The layout returned must contain the view with id toolbar_base_activity, which onCreate
     * looks up and uses as the action bar.
     */
    protected abstract int getLayoutId();

    public Toolbar mToolbar;
    public OptionOfToolBar optionOfToolBar;
    private View mCurrRightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind and findViewById, since both search
        // the inflated layout.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mToolbar = findViewById(R.id.toolbar_base_activity);
        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnBackClick();
                BaseToolBarActivity.this.finish(true);
            }
        });
    }


    /**
     * Guards onResumeFragments so the option is applied only on the first resume, not on each
     * return to this activity.
     */
    boolean hasSetTitle = false;

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // An option is applied only once, on the first fragment resume, after onPostCreate has
        // put the activity label on the toolbar: the one given earlier (for example with a title
        // in onCreate) is applied again, else the defaults.
        if (!hasSetTitle) {
            toolbarOption(optionOfToolBar != null ? optionOfToolBar : new OptionOfToolBar());
            hasSetTitle = true;
        }

    }


    /**
     * A null option is ignored; otherwise it is stored and each field applied. titleStyle and
     * leftIconIds follow one rule: a value above 1 is used as a resource id, 0 selects the default
     * (ToolbarTitle style or the black back arrow), and 1 or below 0 leaves the toolbar's current
     * setting.
     */
    public void toolbarOption(OptionOfToolBar optionOfToolBar) {
        if (optionOfToolBar == null)
            return;
        this.optionOfToolBar = optionOfToolBar;
        // An empty title clears the text, so the activity label already on the toolbar does not
        // show.
        if (!TextUtils.isEmpty(optionOfToolBar.title)) {
            mToolbar.setTitle(optionOfToolBar.title);
        } else
            mToolbar.setTitle("");
        if (optionOfToolBar.titleStyle > 1)
            mToolbar.setTitleTextAppearance(this, optionOfToolBar.titleStyle);
        else if (optionOfToolBar.titleStyle == 0)
            mToolbar.setTitleTextAppearance(this, R.style.ToolbarTitle);

        // Subtitle and logo are only set, never cleared, so an empty subtitle or a logo of 0 keeps
        // what an earlier option set.
        if (!TextUtils.isEmpty(optionOfToolBar.subtitle)) {
            mToolbar.setSubtitle(optionOfToolBar.subtitle);
        }
        if (optionOfToolBar.logoIds != 0) {
            mToolbar.setLogo(optionOfToolBar.logoIds);
        }
        if (optionOfToolBar.leftIconIds > 1) {
            mToolbar.setNavigationIcon(optionOfToolBar.leftIconIds);
        } else if (optionOfToolBar.leftIconIds == 0)
            mToolbar.setNavigationIcon(R.mipmap.pic_back_black_arrow);
        // Only one right-hand view is kept: the previous one is removed before the new one is
        // added, and a null rightView just removes the current one.
        if (optionOfToolBar.rightView != null) {
            if (mCurrRightView != null)
                mToolbar.removeView(mCurrRightView);
            mToolbar.addView(optionOfToolBar.rightView);
            mCurrRightView = optionOfToolBar.rightView;
        } else {
            if (mCurrRightView != null)
                mToolbar.removeView(mCurrRightView);
        }
    }

    //set Toolbar background resources
    public void setToolbarBg(int resId) {
        mToolbar.setBackgroundResource(resId);
    }

    public void setToolbarBackgroudColor(int a, int r, int g, int b) {
        mToolbar.setBackgroundColor(Color.argb(a, r, g, b));
    }

    //set toolbar right view
    public TextView setToolbarRightView(String title) {
        // Builds a 14sp white label, right-aligned and vertically centred, with 10dp padding and
        // 15dp on the right. It replaces any right-hand view and is returned so the caller can
        // attach a listener.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        TextView titleTextView = new TextView(this);
        titleTextView.setLayoutParams(layoutParams);
        titleTextView.setText(title);
        titleTextView.setTextSize(14);
        int padding = Global.dipTopx(this, 10);
        int paddingRight = Global.dipTopx(this, 15);
        titleTextView.setPadding(padding, padding, paddingRight, padding);
        titleTextView.setTextColor(getResources().getColor(R.color.white));
        if (mCurrRightView != null)
            mToolbar.removeView(mCurrRightView);
        mToolbar.addView(titleTextView);
        mCurrRightView = titleTextView;
        return titleTextView;
    }

    //set toolbar right view
    public ImageView setToolbarRightImageView(int resId) {
        // Same placement and padding as the text version, showing a drawable resource.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(resId);
        int padding = Global.dipTopx(this, 10);
        int paddingRight = Global.dipTopx(this, 15);
        imageView.setPadding(padding, padding, paddingRight, padding);
        if (mCurrRightView != null)
            mToolbar.removeView(mCurrRightView);
        mToolbar.addView(imageView);
        mCurrRightView = imageView;
        return imageView;
    }

    //set toolbar right view
    public ImageView setToolbarRightImageView(String url) {
        // Width is a tenth of the measured screen width, for example 1080 px gives 108 px, with
        // full toolbar height and a 12dp right margin; while Global.screenWidth is 0 the width is
        // 0.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Global.screenWidth / 10,
                LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = Global.dipTopx(this, 12);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(layoutParams);
        int padding = Global.dipTopx(this, 5);
        imageView.setPadding(padding, padding, padding, padding);
        // Glide loads with the application context, so the request is not tied to this activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(url).into(imageView);
        if (mCurrRightView != null)
            mToolbar.removeView(mCurrRightView);
        mToolbar.addView(imageView);
        mCurrRightView = imageView;
        return imageView;
    }


    private OnBackClickListener onBackClickListener;

    public interface OnBackClickListener {
        void onBackClick();
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;

    }

    /**
     * Called by the toolbar navigation click just before finishing; the back path in onBackPressed
     * does not call it.
     */
    public void OnBackClick() {
        if (onBackClickListener != null)
            onBackClickListener.onBackClick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BaseToolBarActivity.this.finish(true);
    }
}
