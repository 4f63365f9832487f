/*
 * Stand-in for an OpenInstall SDK callback: the wake-up reply JSON, decoded by a_2, to the listener.
 */
package com.fm.openinstall;

import android.net.Uri;

import com.fm.openinstall.listener.AppWakeUpListener;

import org.json.JSONException;

public class b_2 {

    private final a_2 client;
    private final AppWakeUpListener listener;
    private final Uri uri;

    public b_2(a_2 client, AppWakeUpListener listener, Uri uri) {
        this.client = client;
        this.listener = listener;
        this.uri = uri;
    }

    public void a(String json) {
        if (com.fm.openinstall.f.b.a)
            com.fm.openinstall.f.b.a("wakeUp %s -> %s", uri, json);
        if (listener == null)
            return;
        try {
            listener.onWakeUpFinish(a_2.parseAppData(client, json), null);
        } catch (JSONException e) {
            listener.onWakeUpFinish(null, e);
        }
    }
}
