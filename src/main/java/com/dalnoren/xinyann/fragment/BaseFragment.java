/*
 * Base class for the app's tab fragments: it works out whether the fragment is visible from
 * onResume, onHiddenChanged and onPause, and passes that to the OnFragmentVisible hook together
 * with a logged-in flag. The flag is true when Global.USERINFOMAP is non-null. Subclasses override
 * the hook and usually compare mCurrTabIndex with the activity's current tab before acting. A ten
 * second countdown is also offered: invisibleCountDownTimerStart runs it,
 * invisibleCountDownTimerComplete is called when it finishes, and visibleStopCountDownTimer
 * cancels it so the hook never fires.
 */
package com.dalnoren.xinyann.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.data.Global;

import me.jessyan.autosize.AutoSizeCompat;

public class BaseFragment extends Fragment {
    //fragment是否处于可见状态
    protected boolean isFragIsVisible = true;

    /**
     * Subclasses set this in onCreate and match it against MainActivity.mCurrentIndex, so only the
     * fragment of the current tab reacts.
     */
    protected int mCurrTabIndex = 0;

    //倒计时10秒延迟刷新数据
    protected CountDownTimer mCountDownTimer;
    /**
     * 10,000 ms; with the 1000 ms tick passed below, the timer ticks about once a second for ten
     * seconds.
     */
    private final long COUNT_DOWN_TOTAL_TIME = 1000 * 10;
    /**
     * True while a countdown runs; together with a non-null timer it stops a second timer from
     * being started.
     */
    protected boolean isCountDowning;
    protected boolean isInited = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the AutoSize density conversion to the global resources before any subclass
        // inflates views.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden by a transaction reports not visible even while it resumes.
        isFragIsVisible = !isHidden();
        if (Global.USERINFOMAP != null)
            OnFragmentVisible(isFragIsVisible, true);
        else
            OnFragmentVisible(isFragIsVisible, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isFragIsVisible = !hidden;
        if (Global.USERINFOMAP != null)
            OnFragmentVisible(isFragIsVisible, true);
        else
            OnFragmentVisible(isFragIsVisible, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always reports not visible, whatever the hidden state.
        isFragIsVisible = false;
        if (Global.USERINFOMAP != null)
            OnFragmentVisible(isFragIsVisible, true);
        else
            OnFragmentVisible(isFragIsVisible, false);
    }

    protected void setCurrTabIndex(int currTabIndex) {
        mCurrTabIndex = currTabIndex;
    }

    //fragment可见或者不可见以及是否有userinfo
    protected void OnFragmentVisible(boolean isVisible, boolean isLogined) {}
    //fragment不可见10秒结束回调
    protected void invisibleCountDownTimerComplete(){}

    //开启倒计时
    protected void invisibleCountDownTimerStart(){
        // After visibleStopCountDownTimer nulls the timer, this check fails and a fresh countdown
        // starts.
        if (mCountDownTimer != null && isCountDowning) return;
        isCountDowning = true;
        mCountDownTimer = new CountDownTimer(COUNT_DOWN_TOTAL_TIME, 1000) {
            @Override
            public void onTick(long l) {
                isCountDowning = true;
            }

            @Override
            public void onFinish() {
                isCountDowning = false;
                // Dropping the reference lets the next start build a new timer; the hook runs
                // last.
                mCountDownTimer.cancel();
                mCountDownTimer = null;
                invisibleCountDownTimerComplete();
            }
        };
        mCountDownTimer.start();
    }

    //停止倒计时
    protected void visibleStopCountDownTimer(){
        // Cancelling before the finish means onFinish and invisibleCountDownTimerComplete are not
        // called.
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    protected void startActivity(Intent intent, boolean isAnim) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.activity_stay);
    }
}
