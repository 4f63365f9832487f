package com.dalnoren.xinyann.utils;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class FastClickUtils {
    // 两次点击的最小间隔
    private static final long MIN_DELAY_TIME = 500;
    /**
     * Starting at -500 lets the first click pass even while elapsedRealtime is still under 500.
     */
    private static long lastClickTime = -MIN_DELAY_TIME;

    /**
     * True when the last accepted click was less than MIN_DELAY_TIME ago; a dropped click does not
     * move the window.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The state is static and shared app-wide. Clicks at 1000, 1300 and 1600 give accepted,
        // dropped (300 ms), accepted (600 ms after 1000).
        if (now - lastClickTime < MIN_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
