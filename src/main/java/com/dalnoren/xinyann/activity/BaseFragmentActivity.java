/*
 * Base activity for a three-tab bottom-navigation screen, holding the three nav views (filled by
 * its binding class), the three tab fragments and a static current-tab index. onCreate sets the
 * window format and soft-input mode, measures the screen once into Global and prepares the
 * fragment manager and tab labels. The back key goes through a two-press exit that clears Global
 * data and kills the process. Analytics sessions follow onResume and onPause, and onDestroy resets
 * the tab index and removes whichever fragments exist.
 */
package com.dalnoren.xinyann.activity;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.fragment.HomeH5Fragment;
import com.dalnoren.xinyann.fragment.MeH5Fragment;
import com.dalnoren.xinyann.fragment.XuanKeH5Fragment;
import com.dalnoren.xinyann.view.BottomNavImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class BaseFragmentActivity extends AppCompatActivity{
    @BindView(R.id.main_bottom_home)
    BottomNavImageView mNavHome;
    @BindView(R.id.main_bottom_xuanke)
    BottomNavImageView mNavXuanKe;
    @BindView(R.id.main_bottom_me)
    BottomNavImageView mNavMe;

    @BindView(R.id.relative_main_root)
    RelativeLayout mRelativeRoot;

    /**
     * Parallel to mBottomText: entry i of each array gives the icon and label of tab i, in the
     * order home, xuanke, me.
     */
    protected int[] mBottomIcom = {R.drawable.nav_selector_home, R.drawable.nav_selector_xuanke, R.drawable.nav_selector_me};
    protected String[] mBottomText;
    /**
     * Static, so one value is shared by every instance; -1 means no tab is selected. It is written
     * to the saved state under "tab" and reset to -1 in onDestroy.
     */
    public static int mCurrentIndex = -1;

    protected FragmentManager mFragmentManager;

    protected HomeH5Fragment mHomeFragment;
    protected XuanKeH5Fragment mXuanKeFragment;
    protected MeH5Fragment mMeFragment;

    protected BottomNavImageView[] mBottomNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//强制输入法变为压缩模式
        // The screen size is measured only while Global.screenWidth is 0, so one measurement
        // serves later activities until the exit path zeroes it again.
        if (Global.screenWidth == 0)
            Global.getScreenWH(this);
        mFragmentManager = getSupportFragmentManager();
        mBottomText = new String[]{"学习", "选课", "我的"};
    }


    private void realeaseData() {
        Global.screenWidth = 0;
        Global.screenHeight = 0;
        //清除手机信息
        Global.USERINFOMAP = null;
        Global.IMEI = null;
        Global.MODEL = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs each onResume report matched by the onPause report below.
        MobclickAgent.onResume(this);
        android.util.Log.e("日志", "MainActivity: onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        android.util.Log.e("日志", "MainActivity: onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        android.util.Log.e("日志", "MainActivity: onStop");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so super never sees it; the two-press logic in exitAPP
        // decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAPP();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Static and shared across instances; the UI thread sets it and the timer thread clears it
     * after 2000 ms.
     */
    protected static Boolean isExit = false;

    /**
     * The first back press shows a hint and arms the flag for 2000 ms; a second press inside that
     * window clears the globals, finishes and kills the process. The timer thread resets the flag
     * off the UI thread, then ends.
     */
    private void exitAPP() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, getResources().getString(R.string.exit_app_tip), Toast.LENGTH_SHORT).show();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            // Globals are cleared before finishing, because killProcess ends the process at once
            // and nothing after it runs.
            logoutRealeaseData();
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }


    /**
     * 程序退出，释放数据
     */
    private void logoutRealeaseData() {

        Global.screenWidth = 0;
        Global.screenHeight = 0;
        //清楚手机信息
        Global.IMEI = null;
        Global.MODEL = null;
        //activitylist
        BaseActivity.CONTEXTLIST.clear();
        BaseActivity.CONTEXTLIST = null;
    }

    /**
     * super is not called, so only the tab index goes into the bundle and the fragment manager's
     * own state is not saved; the annotation silences the lint check for that.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("tab", mCurrentIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        android.util.Log.e("日志", "MainActivity: onDestroy");
        mCurrentIndex = -1;
        removeAllFragment();

    }

    protected void removeAllFragment() {
        // All removals go into one transaction. commitAllowingStateLoss is needed because this
        // runs from onDestroy, after state may have been saved, where a plain commit would throw
        // IllegalStateException.
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        if (mHomeFragment != null) {
            ft.remove(mHomeFragment);
            // super.onDestroy has already destroyed each fragment; the references are nulled.
            mHomeFragment = null;
        }

        if (mXuanKeFragment != null) {
            ft.remove(mXuanKeFragment);
            mXuanKeFragment = null;
        }


        if (mMeFragment != null) {
            ft.remove(mMeFragment);
            mMeFragment = null;
        }

        ft.commitAllowingStateLoss();
    }

}
