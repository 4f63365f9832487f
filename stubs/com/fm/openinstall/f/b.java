/*
 * Stand-in for the OpenInstall SDK's log (com.fm.openinstall.f.b).
 */
package com.fm.openinstall.f;

import android.util.Log;

public class b {

    private static final String TAG = "OpenInstall";

    // 是否输出调试日志
    public static boolean a = true;

    public static void a(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void c(String msg) {
        Log.w(TAG, msg);
    }
}
