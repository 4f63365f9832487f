/*
 * Hosts the app's three bottom tabs, each a web-view fragment that is created the first time it is
 * selected and afterwards hidden or shown in a single transaction. On start it restores the saved
 * user info and token into Global, and it fetches the map of H5 page addresses if that map is
 * still unset. Login and logout events arrive on EventBus and make the fragments log out and
 * reload. Screen-density adaptation is turned back on in portrait and cancelled in landscape.
 */
package com.dalnoren.xinyann.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.bean.BaseDataBean;
import com.dalnoren.xinyann.bean.EventBus.MessageEvent;
import com.dalnoren.xinyann.data.DataUrl;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.fragment.HomeH5Fragment;
import com.dalnoren.xinyann.fragment.MeH5Fragment;
import com.dalnoren.xinyann.fragment.XuanKeH5Fragment;
import com.dalnoren.xinyann.retrofit.utils.BaseListener;
import com.dalnoren.xinyann.retrofit.utils.MyBasePresenter;
import com.dalnoren.xinyann.view.BottomNavImageView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页通过代码改变字体颜色
 */
public class MainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        ImmersionBar.with(this).reset().statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();
        EventBus.getDefault().register(this);
        initView(savedInstanceState);
        // The user map is loaded before the token check below, because that check can take the
        // token from it or clear it.
        Global.USERINFOMAP= (Map<String, Object>) Global.readSerializeData(this,"userinfo");
        String token = (String) Global.readSerializeData(this, "token");
        Log.e("日志","token="+(TextUtils.isEmpty(token)?"empty":"***"));
            // Recovers a token that exists only inside the user map and persists it. Example: no
            // stored token and a map holding "token" → it is saved and the map is kept. No stored
            // token and a map without one → token stays null and the map is cleared below.
            if(Global.USERINFOMAP!=null && TextUtils.isEmpty(token)){
            token= (String) Global.USERINFOMAP.get("token");
            if(!TextUtils.isEmpty(token)){
                Global.serializeData(this,token,"token");
            }
        }
        if(token==null){
            Global.USERINFOMAP=null;
        }
        // The fetch runs only while Global.H5Map is null, so a failed request is tried again on
        // the next create.
        if(Global.H5Map==null){
            getH5Url();
        }
    }

    private void initView(Bundle savedInstanceState){
        // Icons and labels are applied by position, so the order home, course selection, me must
        // match the order of the icon and text arrays.
        mBottomNav=new BottomNavImageView[]{mNavHome,mNavXuanKe,mNavMe};//初始化
        for (int i = 0; i < mBottomNav.length; i++) {
            mBottomNav[i].setIcon(mBottomIcom[i],mBottomText[i]);
        }
        if(savedInstanceState!=null){
            // A bundle without "tab" yields 0 and opens home. A stored -1 also falls back to home.
            int curr_position = savedInstanceState.getInt("tab");
            if(curr_position!=-1){
                setNavItem(curr_position);
            }else {
                setNavItem(0);
            }
        }else {
            setNavItem(0);
        }
    }

    @OnClick({R.id.main_bottom_home, R.id.main_bottom_xuanke, R.id.main_bottom_me})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_bottom_home) {
            setNavItem(0);
        } else if(id == R.id.main_bottom_xuanke){
            setNavItem(1);
        } else if(id == R.id.main_bottom_me){
            // The Me tab is selected only when Global.isLogin returns true. Otherwise the current
            // tab stays in place.
            if (Global.isLogin(this)) {
                setNavItem(2);
            }
        }
    }

    /**
     * 导航栏
     * @param index
     */
    public void setNavItem(int index){
        // Reselecting the current tab does nothing, which also keeps a fragment from being added
        // twice.
        if(mCurrentIndex==index){
            return;
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Hiding every existing fragment first means that exactly one shows after the commit, for
        // indices 0 to 2.
        hideAllTransaction(fragmentTransaction);
        switch (index){
            case 0:
                ImmersionBar.with(this).reset().statusBarColor(R.color.white)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(true)
                        .init();
                if(mHomeFragment==null){
                    mHomeFragment=HomeH5Fragment.newInstance();
                    // The fragment's simple class name is used as its tag in the manager.
                    fragmentTransaction.add(R.id.main_frame,mHomeFragment,mHomeFragment.getClass().getSimpleName());
                }else {
                    fragmentTransaction.show(mHomeFragment);
                }
                break;
            case 1:
                ImmersionBar.with(this).reset().statusBarColor(R.color.white)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(true)
                        .init();
                if(mXuanKeFragment==null){
                    mXuanKeFragment= XuanKeH5Fragment.newInstance();
                    fragmentTransaction.add(R.id.main_frame,mXuanKeFragment,mXuanKeFragment.getClass().getSimpleName());
                }else {
                    fragmentTransaction.show(mXuanKeFragment);
                }
                break;
            case 2:
                ImmersionBar.with(this).reset().statusBarColor(R.color.white)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(true)
                        .init();
                if(mMeFragment==null){
                    mMeFragment=MeH5Fragment.newInstance();
                    fragmentTransaction.add(R.id.main_frame,mMeFragment,mMeFragment.getClass().getSimpleName());
                }else {
                    fragmentTransaction.show(mMeFragment);
                }
                break;
        }
        // Allowing state loss lets a tab switch commit even after the activity state is saved,
        // instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();
        mCurrentIndex = index;

        // An index outside 0 to 2 leaves every fragment hidden and every tab unselected, yet it is
        // still recorded as current.
        for (int i = 0; i < mBottomNav.length; i++) {
            if(i==index){
                mBottomNav[i].setSelected(true);
            }else {
                mBottomNav[i].setSelected(false);
            }
        }
    }

    private void hideAllTransaction(FragmentTransaction fragmentTransaction){
        if(mHomeFragment !=null){
            fragmentTransaction.hide(mHomeFragment);
        }
        if(mXuanKeFragment!=null){
            fragmentTransaction.hide(mXuanKeFragment);
        }
        if(mMeFragment!=null){
            fragmentTransaction.hide(mMeFragment);
        }
    }

    /**
     * 获取h5页面的地址
     */
    public void getH5Url(){
        // Skips the request once the activity is destroyed.
        if(isDestroyed())return;
        HashMap<String,String> params=new HashMap<>();
        MyBasePresenter.getInstance(this)
                .progressShow(false, "加载中...")
                .addRequestParams(params)
                .postNetData(DataUrl.getUrl("api/index/h5url"), new BaseListener() {
                    @Override
                    public void onSuccess(BaseDataBean dataBean) {
                        // The response is stored as it arrives. Failure and error leave H5Map
                        // null.
                        Global.H5Map= (Map<String, String>) dataBean.response;
                    }

                    @Override
                    public void onFailure(BaseDataBean dataBean) {
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
    }
    /**
     * 接收EventBus线程消息
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        switch (event.getEventTag()){
            // Login (4) and logout (5) get the same refresh.
            case 4 ://登录成功
                refreshAllFragment();
                break;
            case 5 ://退出登录
                refreshAllFragment();
                break;
            // Full sign-out: each fragment logs out, stored data is cleared, home is shown, and
            // the home page reloads. setNavItem(0) creates the home fragment if needed, so it is
            // not null when reLoadUrl is called.
            case 6 ://清除登录信息并回到首页
                Log.e("日志","退出登录111");
                if(mHomeFragment!=null){
                    mHomeFragment.logout();
                }
                if(mXuanKeFragment!=null){
                    mXuanKeFragment.logout();
                }
                if(mMeFragment!=null){
                    mMeFragment.logout();
                }
                Global.clearAllData(this);
                setNavItem(0);
                if(mHomeFragment!=null){
                    mHomeFragment.reLoadUrl();
                }
                break;
        }
    }

    /**
     * Every existing fragment logs out, but only the fragment of the current tab reloads.
     */
    private void refreshAllFragment(){
        if(mHomeFragment!=null){
            mHomeFragment.logout();
        }
        if(mXuanKeFragment!=null){
            mXuanKeFragment.logout();
        }
        if(mMeFragment!=null){
            mMeFragment.logout();
        }
        switch (mCurrentIndex){
            case 0 :
                if(mHomeFragment!=null){
                    mHomeFragment.reLoadUrl();
                }
                break;
            case 1 :
                if(mXuanKeFragment!=null){
                    mXuanKeFragment.reLoadUrl();
                }
                break;
            case 2 :
                if(mMeFragment!=null){
                    mMeFragment.reLoadUrl();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait re-applies the adaptation with a design width of 375 through a Handler 300 ms
        // later. Landscape cancels it at once.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AutoSizeCompat.autoConvertDensity(getResources(), 375f, true);
                }
            }, 300);
        } else {
            AutoSizeCompat.cancelAdapt(getResources());
        }
    }

}
