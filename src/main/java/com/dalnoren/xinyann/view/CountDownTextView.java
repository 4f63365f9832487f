/*
 * A text view that, once startTiming() is called, disables itself and counts down from 60 seconds
 * with one CountDownTimer, then enables itself again with a retry label. The timer is kept in
 * mTimer so a restart can cancel the running one and detaching from the window can stop it, so no
 * tick reaches a view that has left the screen.
 */
package com.dalnoren.xinyann.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 获取验证码按钮：startTiming() 后禁用并倒计时 60 秒，结束后恢复可点击，显示“重新获取”。
 */
public class CountDownTextView extends AppCompatTextView {

    private static final int SECONDS = 60;

    private CountDownTimer mTimer;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时
     */
    public void startTiming() {
        // Cancelling first stops two timers from writing the label at the same time when the
        // countdown is restarted.
        if (mTimer != null) {
            mTimer.cancel();
        }
        setEnabled(false);
        setText(SECONDS + "s后重新获取");
        mTimer = new CountDownTimer(SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up: 59,400 ms gives (59400 + 999) / 1000 = 59, and
                // 59,001 ms gives 60, so a value just under a whole second still shows that
                // second.
                setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Cleared before the view is enabled again, so a later detach does not try to
                // cancel a timer that has already finished.
                mTimer = null;
                setEnabled(true);
                setText("重新获取");
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
