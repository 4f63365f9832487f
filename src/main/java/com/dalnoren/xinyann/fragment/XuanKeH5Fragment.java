/*
 * Shows the "xuanke" page from the H5 address map in a web view for the tab at index 1. The isInit
 * flag links the methods. onViewCreated sets it only after loading a non-empty URL, and logout
 * clears it. OnFragmentVisible loads again only while the flag is clear, the user is logged in and
 * this tab is MainActivity's current one. reLoadUrl loads again whatever the flag holds.
 */
package com.dalnoren.xinyann.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.activity.MainActivity;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.view.MyWebView;

/**
 * 选课页签：加载H5地址表里的xuanke页面，退出登录后再次可见且已登录时重新加载
 */
public class XuanKeH5Fragment extends BaseFragment {
    @BindView(R.id.webview_home)
    MyWebView myWebView;

    /**
     * True once a page has been loaded; false at start, after logout, or when the URL was empty
     * while the view was being made.
     */
    private boolean isInit;

    private Unbinder unbinder;
    private String mUrl;

    public static XuanKeH5Fragment newInstance() {
        XuanKeH5Fragment fragment = new XuanKeH5Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OnFragmentVisible compares this index with MainActivity.mCurrentIndex, so the page loads
        // only while this tab is the one shown.
        setCurrTabIndex(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_h5, container, false);
        // The Unbinder is kept so onDestroyView can null out myWebView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUrl = Global.getH5Url("xuanke");
        if (!TextUtils.isEmpty(mUrl)) {
            isInit = true;
            myWebView.setCurrWebLoadUrl(false);
            myWebView.loadUrl(mUrl);
        }
    }

    public void logout() {
        // Only clears the flag; the page is loaded again the next time the tab becomes visible
        // while logged in.
        isInit = false;
    }

    public void reLoadUrl() {
        mUrl = Global.getH5Url("xuanke");
        // Loads whatever address the map holds now, without the empty check used elsewhere, so
        // myWebView must be bound when this is called.
        myWebView.loadUrl(mUrl);
        isInit = true;
    }

    @Override
    protected void OnFragmentVisible(boolean isVisible, boolean isLogined) {
        super.OnFragmentVisible(isVisible, isLogined);
        if (isVisible) {
            if (isLogined && mCurrTabIndex == MainActivity.mCurrentIndex && !isInit) {
                // The address map may arrive after the view was made, so the URL is read again.
                mUrl = Global.getH5Url("xuanke");
                if (TextUtils.isEmpty(mUrl)) return;
                myWebView.loadUrl(mUrl);
                isInit = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this myWebView is null, so reLoadUrl and OnFragmentVisible must not reach it until
        // a new view is made.
        unbinder.unbind();
    }
}
