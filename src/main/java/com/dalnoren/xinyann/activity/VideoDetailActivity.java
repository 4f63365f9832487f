/*
 * Shows a detail screen as tabs over a pager of web views. After the layout is inflated and
 * ButterKnife binds the fields, the activity reads the "id" extra, sets the top bar title, and
 * builds one MyWebView per entry of mTabTitles, each with refresh turned off and loading the page
 * from Global.getH5Url("chooseclass"). The views and titles then go to a ViewPagerAdapter, and the
 * tab layout is tied to the pager so the tabs follow its pages.
 */
package com.dalnoren.xinyann.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.adapter.ViewPagerAdapter;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.view.MyWebView;
import com.dalnoren.xinyann.view.TopBarView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class VideoDetailActivity extends BaseActivity {


    @BindView(R.id.topbar_goods_list)
    TopBarView mTopbar;
    @BindView(R.id.refresh_service_list)
    RefreshLayout refreshLayout;

    @BindView(R.id.tablayout_goods_list)
    XTabLayout mTabLayout;
    @BindView(R.id.viewpager_video_detail)
    ViewPager mViewPager;

    private ArrayList<View> mViewList = new ArrayList<>();

    private String mLessionId;
    /**
     * The titles also fix the page count: the loop in onCreate makes one web view per title, so
     * the adapter gets a view list and a title array of equal length.
     */
    private String[] mTabTitles = new String[]{"详情", "目录", "评价"};

    private int mCurrTabPosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Must follow setContentView, because the binding looks the views up in the inflated
        // layout; until it runs, the bound fields are null.
        ButterKnife.bind(this);

        mLessionId = getIntent().getStringExtra("id");

        mTopbar.setTitle("课程详情");
        mTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        for (int i = 0; i < mTabTitles.length; i++) {
            MyWebView myWebView = new MyWebView(this);
            mViewList.add(myWebView);
            myWebView.setRefreshEnable(false);
            // Every page loads the same URL; only the tab title differs between pages.
            myWebView.loadUrl(Global.getH5Url("chooseclass"));
        }

        ViewPagerAdapter adapter = new ViewPagerAdapter(mViewList, mTabTitles);
        mViewPager.setAdapter(adapter);
        // Called after setAdapter so that the tab layout can take its tabs and titles from the
        // pager's adapter.
        mTabLayout.setupWithViewPager(mViewPager);
    }

}
