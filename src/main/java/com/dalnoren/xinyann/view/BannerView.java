/*
 * A horizontal RecyclerView that snaps one page at a time and shows image URLs through
 * BannerAdapter. loadData takes one URL from each map by key and replaces the adapter's list.
 * setScreenRatio stores a ratio that onMeasure uses to fix the height at width divided by the
 * ratio. It also requests a layout so the new height applies at once.
 */
package com.dalnoren.xinyann.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dalnoren.xinyann.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 轮播图：横向逐页翻动的图片列表（BannerAdapter），高度为宽度除以 screenRatio。
 */
public class BannerView extends RecyclerView {

    private BannerAdapter mAdapter;
    private int mScreenRatio;

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper stops each fling on a single item, which gives page-by-page paging.
        new PagerSnapHelper().attachToRecyclerView(this);
        mAdapter = new BannerAdapter(context);
        setAdapter(mAdapter);
    }

    /**
     * @param screenRatio 宽高比，例如 3 表示高度为宽度的三分之一；0 为不限制
     */
    public void setScreenRatio(int screenRatio) {
        mScreenRatio = screenRatio;
        // The new layout is needed because only onMeasure reads the ratio.
        requestLayout();
    }

    /**
     * @param key 每条数据中图片地址的键
     */
    public void loadData(ArrayList<Map<String, String>> list, String key) {
        ArrayList<String> urlList = new ArrayList<>();
        for (Map<String, String> map : list) {
            // map.get gives null for a missing key, and that null is added too, so the URL list
            // keeps one entry per input map.
            urlList.add(map.get(key));
        }
        mAdapter.setList(urlList);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mScreenRatio > 0) {
            // Integer division: a width of 1080 with ratio 3 gives an exact height of 360 px.
            int height = MeasureSpec.getSize(widthSpec) / mScreenRatio;
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
