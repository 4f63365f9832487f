/*
 * Stand-in for an OpenInstall SDK callback: the install reply JSON, decoded by a_2, to the listener.
 */
package com.fm.openinstall;

import com.fm.openinstall.listener.AppInstallListener;

import org.json.JSONException;

public class c_2 {

    private final a_2 client;
    private final AppInstallListener listener;

    public c_2(a_2 client, AppInstallListener listener) {
        this.client = client;
        this.listener = listener;
    }

    public void a(String json) {
        if (listener == null)
            return;
        try {
            listener.onInstallFinish(a_2.parseAppData(client, json), null);
        } catch (JSONException e) {
            listener.onInstallFinish(null, e);
        }
    }
}
