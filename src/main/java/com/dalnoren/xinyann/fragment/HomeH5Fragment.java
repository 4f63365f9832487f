/*
 * Study tab that shows a web page in MyWebView, loaded from Global.getH5Url("study"). If the URL
 * is already known when the view is created, it loads right away. Otherwise the load waits until
 * the fragment becomes visible while logged in with its tab current. isInit records that a URL was
 * loaded and stops reloads on later visibility changes. logout resets it so the next logged-in
 * visit loads again, while reLoadUrl loads at once.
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

public class HomeH5Fragment extends BaseFragment {
    @BindView(R.id.webview_home)
    MyWebView myWebView;

    /**
     * Set to true once a URL is handed to the web view; false means OnFragmentVisible may still
     * load.
     */
    private boolean isInit;

    private Unbinder unbinder;
    private String mUrl;

    public OnLoadingCompleted onLoadingCompleted;

    public static HomeH5Fragment newInstance() {
        HomeH5Fragment fragment = new HomeH5Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrTabIndex(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_h5, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUrl = Global.getH5Url("study");
        // An empty URL leaves isInit false, so the load is retried when the fragment becomes
        // visible.
        if (!TextUtils.isEmpty(mUrl)) {
            isInit = true;
            myWebView.setCurrWebLoadUrl(false);
            myWebView.loadUrl(mUrl);
        }
    }

    public void logout() {
        // Only clears the flag; the current page stays until the next visible, logged-in state.
        isInit = false;
    }

    public void reLoadUrl() {
        // Reloads whatever isInit says and sets it afterwards.
        mUrl = Global.getH5Url("study");
        myWebView.loadUrl(mUrl);
        isInit = true;
    }


    @Override
    protected void OnFragmentVisible(boolean isVisible, boolean isLogined) {
        super.OnFragmentVisible(isVisible, isLogined);
        if (isVisible) {
            // All three must hold: the user has info, this tab is current, and nothing has been
            // loaded yet.
            if (isLogined && mCurrTabIndex == MainActivity.mCurrentIndex && !isInit) {
                // The address map may arrive after the view was made, so the URL is read again.
                mUrl = Global.getH5Url("study");
                if (TextUtils.isEmpty(mUrl)) return;
                myWebView.loadUrl(mUrl);
                isInit = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls myWebView, so no load may be started after this.
        unbinder.unbind();
    }

    public void setOnLoadingCompleted(OnLoadingCompleted onLoadingCompleted) {
        this.onLoadingCompleted = onLoadingCompleted;
    }

    public interface OnLoadingCompleted {
        void onLoadingCompleted();
    }
}
