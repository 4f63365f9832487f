/*
 * Stand-in for the OpenInstall SDK's store of a pending wake-up (com.fm.openinstall.a.b), kept in
 * the app's preferences until it is handed on.
 */
package com.fm.openinstall.a;

import android.content.Context;
import android.content.SharedPreferences;

public class b {

    private static final String KEY = "wakeup_link";
    private static b instance;

    private final SharedPreferences prefs;

    private b(Context context) {
        prefs = context.getSharedPreferences("openinstall", Context.MODE_PRIVATE);
    }

    public static synchronized b a(Context context) {
        if (instance == null) {
            instance = new b(context.getApplicationContext());
        }
        return instance;
    }

    // 是否有待处理的唤醒数据
    public boolean a() {
        return prefs.contains(KEY);
    }

    public void a(com.fm.openinstall.b.a from) {
        prefs.edit().putString(KEY, from.a()).apply();
    }

    public com.fm.openinstall.b.a b() {
        String link = prefs.getString(KEY, null);
        return link == null ? null : new com.fm.openinstall.b.a(link);
    }

    public void c() {
        prefs.edit().remove(KEY).apply();
    }
}
