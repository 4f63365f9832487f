/*
 * Stand-in for the OpenInstall SDK's effect-point store (com.fm.openinstall.e.f): adds each
 * reported value to its key's total in the app's preferences.
 */
package com.fm.openinstall.e;

import android.content.Context;
import android.content.SharedPreferences;

public class f {

    private static f instance;

    private final SharedPreferences prefs;

    private f(Context context) {
        prefs = context.getSharedPreferences("openinstall_effect", Context.MODE_PRIVATE);
    }

    public static synchronized f a(Context context) {
        if (instance == null) {
            instance = new f(context.getApplicationContext());
        }
        return instance;
    }

    public void a(String key, long value) {
        prefs.edit().putLong(key, prefs.getLong(key, 0) + value).apply();
    }
}
