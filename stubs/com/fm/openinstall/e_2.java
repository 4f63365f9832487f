/*
 * Stand-in for an OpenInstall SDK callback: the init reply JSON, decoded by a_2 and logged.
 */
package com.fm.openinstall;

import com.fm.openinstall.model.AppData;

import org.json.JSONException;

public class e_2 {

    private final a_2 client;

    public e_2(a_2 client) {
        this.client = client;
    }

    public void a(String json) {
        try {
            AppData data = a_2.parseAppData(client, json);
            if (com.fm.openinstall.f.b.a)
                com.fm.openinstall.f.b.a("init: %s", data == null ? "no data" : data.getChannel());
        } catch (JSONException e) {
            com.fm.openinstall.f.b.c("init: " + e.getMessage());
        }
    }
}
