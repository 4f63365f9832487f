/*
 * Stand-in for the OpenInstall SDK facade (com.fm.openinstall.OpenInstall, an attribution and
 * deep-link service). It works through the SDK client a_2; with no service to ask, the wake-up data
 * comes from the wake-up link's own query (see com.fm.openinstall.a.f).
 */
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fm.openinstall.listener.AppWakeUpListener;

public class OpenInstall {

    private static a_2 client;

    public static void init(Context context) {
        client = new a_2(context, appKey(context));
        client.a();
    }

    /**
     * Hands the wake-up data of a link intent to the listener; other intents are ignored.
     */
    public static void getWakeUp(Intent intent, AppWakeUpListener listener) {
        if (client.a(intent)) {
            client.a(intent, listener);
        }
    }

    private static String appKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("com.openinstall.APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
