/*
 * Profile tab fragment, using tab index 2. Whenever it becomes visible with its tab current and
 * Global.USERINFOMAP set, getUserInfo posts the "get_userinfo" request through MyBasePresenter
 * with empty parameters. On success it replaces Global.USERINFOMAP, the map BaseFragment reads as
 * the logged-in flag, and fills in the avatar and name. Errors and failures are ignored. Many
 * views are routed to one click handler that takes no action, and intentToWeb opens WebActivity
 * with the H5 address for a module key.
 */
package com.dalnoren.xinyann.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.dalnoren.xinyann.activity.WebActivity;
import com.dalnoren.xinyann.bean.BaseDataBean;
import com.dalnoren.xinyann.data.DataUrl;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.retrofit.utils.BaseListener;
import com.dalnoren.xinyann.retrofit.utils.MyBasePresenter;
import com.dalnoren.xinyann.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class MeFragment extends BaseFragment {
    @BindView(R.id.image_me_frag_avatar)
    CircleImageView mImageAvatar;
    @BindView(R.id.tv_me_frag_name)
    TextView mTxtName;
    @BindView(R.id.tv_me_frag_signin_days)
    TextView mTxtSignInDays;
    @BindView(R.id.tv_me_frag_study_days)
    TextView mTxtStudyDays;

    private Unbinder unbinder;

    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index 2 is compared with MainActivity.mCurrentIndex before user info is fetched.
        setCurrTabIndex(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Every listed id comes here; the named cases just break, and the other ids match no case.
     */
    @OnClick({R.id.relative_me_frag_userinfo, R.id.linear_me_frag_favs, R.id.linear_me_frag_fans, R.id.tv_me_setting,
            R.id.tv_me_my_class, R.id.tv_me_study_record, R.id.tv_me_feedback, R.id.tv_me_help,
            R.id.tv_me_invite, R.id.tv_me_about_us, R.id.image_me_frag_avatar})
    public void onClick(View v) {
        // 点击暂不处理
        switch (v.getId()) {
            case R.id.relative_me_frag_userinfo:
            case R.id.linear_me_frag_fans:
            case R.id.linear_me_frag_favs:
            case R.id.tv_me_about_us:
            case R.id.tv_me_feedback:
                break;
        }
    }

    private void intentToWeb(String mod) {
        // A null or empty address returns without starting an activity.
        String h5Url = Global.getH5Url(mod);
        if (TextUtils.isEmpty(h5Url)) return;

        Intent intent = new Intent(getActivity(), WebActivity.class);
        // The page address goes to WebActivity as the "url" extra.
        intent.putExtra("url", h5Url);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void OnFragmentVisible(boolean isVisible, boolean isLogined) {
        super.OnFragmentVisible(isVisible, isLogined);
        if (isVisible) {
            // Fetches again on each visible event, for example on both onResume and un-hiding, as
            // long as the tab is current.
            if (isLogined && mCurrTabIndex == MainActivity.mCurrentIndex) {
                getUserInfo();
            }
        }
    }

    public void getUserInfo() {
        // A detached fragment has no activity, so no request is sent.
        if (getActivity() == null) return;

        HashMap<String, String> map = new HashMap<>();
        // The chain shows a "加载中..." progress, attaches the empty map, and posts to the address
        // that DataUrl gives for "get_userinfo".
        MyBasePresenter.getInstance(getActivity()).progressShow(false, "加载中...").addRequestParams(map).postNetData(DataUrl.getUrl("get_userinfo"), new BaseListener() {
            @Override
            public void onSuccess(BaseDataBean result) {
                // The global map is replaced before the view check, so the data is kept even when
                // the view is gone; the response must be a map or the cast fails.
                Global.USERINFOMAP = (Map<String, Object>) result.response;
                // A reply that comes after the view was destroyed has no views left to fill.
                if (getView() == null) return;

                // R.mipmap.pic_default_icon is passed along with the avatar URL to GlideUtils.
                GlideUtils.into(getActivity(), (String) Global.USERINFOMAP.get("avatar"), mImageAvatar, R.mipmap.pic_default_icon);
                mTxtName.setText((String) Global.USERINFOMAP.get("username"));
            }

            // Errors leave the global map and the views unchanged.
            @Override
            public void onError(String error) {
            }

            // Failures are handled the same way: nothing is changed.
            @Override
            public void onFailure(BaseDataBean result) {
            }
        });
    }
}
