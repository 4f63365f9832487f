/*
 * Supplies a ViewPager with a prepared list of views, one page per view, and titles from either a
 * string array or a string list. The adapter keeps the caller's list by reference, so clearing it
 * here also empties the caller's list. Every change notice rebuilds all pages.
 */
package com.dalnoren.xinyann.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> mList = new ArrayList<>();
    private ArrayList<String> mTitleList = new ArrayList<>();
    /**
     * When non-null and non-empty, this array takes precedence over mTitleList in getPageTitle.
     */
    private String[] mVPTitles;

    public ViewPagerAdapter(ArrayList<View> mList) {
        this.mList = mList;
    }

    public ViewPagerAdapter(ArrayList<View> mList, ArrayList<String> mTitleList) {
        this.mList = mList;
        this.mTitleList = mTitleList;
    }

    public ViewPagerAdapter(ArrayList<View> list, String[] vpTitles) {
        mList = list;
        this.mVPTitles = vpTitles;
    }

    /**
     * Swaps in the new list by reference and redraws, so later changes the caller makes to that
     * list show up after the next notify.
     */
    public void setList(ArrayList<View> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Titles from the list constructor are kept.
     */
    public void clearList() {
        if (mList != null) mList.clear();

        // Dropping the array makes getPageTitle fall back to mTitleList.
        if (mVPTitles != null) mVPTitles = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Pages are rebuilt on every change notice, since the list may now hold other views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is both added to the container and returned as the page key, which is
        // why isViewFromObject compares by identity.
        container.addView(mList.get(position));
        return mList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's own view is removed, as the list may have been replaced or shrunk since.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // For example, with vpTitles {"A","B"} page 1 is titled "B"; with a null or empty array
        // the title comes from mTitleList at the same index.
        if (mVPTitles != null && mVPTitles.length > 0) {
            if (mVPTitles != null && mVPTitles.length > 0) return mVPTitles[position];
            else return "";
        } else {
            return mTitleList.get(position);
        }
    }
}
