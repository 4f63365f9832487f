/*
 * Stand-in for the OpenInstall SDK's link check (com.fm.openinstall.f.e): a wake-up link names its
 * target as its host (xinyann://open?recom=...), which the manifest routes here.
 */
package com.fm.openinstall.f;

import android.text.TextUtils;

public class e {

    public static boolean a(String host) {
        return !TextUtils.isEmpty(host);
    }
}
