/*
 * Stand-in for an OpenInstall SDK callback: the reply to a reported launch link, decoded by a_2
 * and logged.
 */
package com.fm.openinstall;

import com.fm.openinstall.model.AppData;

import org.json.JSONException;

public class d_2 {

    private final a_2 client;

    public d_2(a_2 client) {
        this.client = client;
    }

    public void a(String json) {
        try {
            AppData data = a_2.parseAppData(client, json);
            if (com.fm.openinstall.f.b.a && data != null)
                com.fm.openinstall.f.b.a("launch link: channel=%s data=%s", data.getChannel(), data.getData());
        } catch (JSONException e) {
            com.fm.openinstall.f.b.c("launch link: " + e.getMessage());
        }
    }
}
