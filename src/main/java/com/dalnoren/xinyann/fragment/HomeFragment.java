/*
 * Home tab fragment, using tab index 0. It inflates through HomeBinding, binds its ButterKnife
 * fields to the same root, and fills the banner and the recommended-class grid with fixed sample
 * lists. The banner gets seven maps and the grid three, each holding only a "thumb" image URL.
 * Only the buy card is wired for clicks, and its case does nothing. The bindings are released in
 * onDestroyView. The visibility hook checks for the visible state and the current tab, but takes
 * no action.
 */
package com.dalnoren.xinyann.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.activity.MainActivity;
import com.dalnoren.xinyann.adapter.GridViewRecomdAdapter;
import com.dalnoren.xinyann.databinding.HomeBinding;
import com.dalnoren.xinyann.view.BannerView;
import com.dalnoren.xinyann.view.LoadingDialog;
import com.dalnoren.xinyann.view.MyGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.banner_home_frag)
    BannerView mBanner;
    @BindView(R.id.image_home_myclass_avatar_1)
    CircleImageView mImageMyClassAvatar1;
    @BindView(R.id.image_home_myclass_avatar_2)
    CircleImageView mImageMyClassAvatar2;
    @BindView(R.id.image_home_myclass_avatar_3)
    CircleImageView mImageMyClassAvatar3;
    @BindView(R.id.tv_home_myclass_studying)
    TextView mTxtMyClassStudyingNum;
    @BindView(R.id.tv_home_recomd_class_studying)
    TextView mTxtRecomdStudyingNum;
    @BindView(R.id.gridview_home_frag)
    MyGridView mGirdView;
    /**
     * Returned by ButterKnife.bind; unbind in onDestroyView nulls the bound views and removes the
     * click listener.
     */
    private Unbinder unbinder;
    private HomeBinding mHomeBinding;
    private GridViewRecomdAdapter mAdapter;
    private LoadingDialog loadingDialog;

    /**
     * Holds whatever listener setOnLoadingCompleted was given; it may be null.
     */
    public OnLoadingCompleted onLoadingCompleted;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index 0, the same index HomeH5Fragment sets, checked against MainActivity.mCurrentIndex
        // in OnFragmentVisible.
        setCurrTabIndex(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent container; the binding root is both the returned view and the
        // tree ButterKnife searches.
        mHomeBinding = HomeBinding.inflate(inflater);
        // Any view id marked with @BindView that is missing from this tree makes the bind fail.
        unbinder = ButterKnife.bind(this, mHomeBinding.getRoot());
        return mHomeBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //模拟数据
        ArrayList<Map<String, String>> data = new ArrayList<>();
        // Seven banner entries, each a map with the single key "thumb".
        for (int i = 0; i < 7; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("thumb", "http://qcloud.dpfile.com/pc/o3e7drH_BA-wYo9C-bxSVKEDyXAJre1QO8116hgA1plTHnprgj5JQnRdSUJp8DymTYGVDmosZWTLal1WbWRW3A.jpg");
            data.add(map);
        }

        mBanner.setScreenRatio(3);
        // The key name tells the banner which map entry holds the image URL.
        mBanner.loadData(data, "thumb");


        //模拟数据
        ArrayList<Map<String, String>> mapMaps = new ArrayList<>();
        // Three entries for the recommendation grid, in the same map shape.
        for (int i = 0; i < 3; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("thumb", "http://qcloud.dpfile.com/pc/o3e7drH_BA-wYo9C-bxSVKEDyXAJre1QO8116hgA1plTHnprgj5JQnRdSUJp8DymTYGVDmosZWTLal1WbWRW3A.jpg");
            mapMaps.add(map);
        }

        mAdapter = new GridViewRecomdAdapter(getActivity());
        mGirdView.setAdapter(mAdapter);
        // The adapter is attached first and then given its list.
        mAdapter.setList(mapMaps);
    }

    @OnClick({R.id.cardview_home_myclass_buy})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardview_home_myclass_buy:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run after super and only once; a second unbind throws.
        unbinder.unbind();
    }

    public void setOnLoadingCompleted(OnLoadingCompleted onLoadingCompleted) {
        this.onLoadingCompleted = onLoadingCompleted;
    }

    @Override
    protected void OnFragmentVisible(boolean isVisible, boolean isLogined) {
        super.OnFragmentVisible(isVisible, isLogined);
        if (isVisible) {
            // Runs only when visible and this fragment's tab is the current one; the branch is
            // empty.
            if (mCurrTabIndex == MainActivity.mCurrentIndex) {

            }
        }
    }

    public interface OnLoadingCompleted {
        void onLoadingCompleted();
    }
}
