/*
 * Stand-in for the OpenInstall SDK's settings (com.fm.openinstall.f.d), in the app's preferences.
 */
package com.fm.openinstall.f;

import android.content.Context;
import android.content.SharedPreferences;

public class d {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("openinstall", Context.MODE_PRIVATE);
    }

    public static boolean b(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void a(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
