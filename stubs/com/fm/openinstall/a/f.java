/*
 * Stand-in for the OpenInstall SDK's service client (com.fm.openinstall.a.f). There is no
 * attribution service: a wake-up link carries its data in its own query, decoded here into the
 * reply JSON {"c": channel, "d": "{...other parameters...}"}; install data has none.
 */
package com.fm.openinstall.a;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fm.openinstall.b_2;
import com.fm.openinstall.c_2;
import com.fm.openinstall.d_2;
import com.fm.openinstall.e_2;

import org.json.JSONException;
import org.json.JSONObject;

public class f {

    private static final f INSTANCE = new f();

    private String appKey;
    private Context context;

    public static f a() {
        return INSTANCE;
    }

    public void a(String appKey, Context context) {
        this.appKey = appKey;
        this.context = context.getApplicationContext();
    }

    // 初始化：没有服务可连，无配置数据
    public void a(e_2 callback) {
        if (com.fm.openinstall.f.b.a)
            com.fm.openinstall.f.b.a("init appKey=%s", appKey);
        callback.a(null);
    }

    // 上报拉起的链接：保存为待处理的唤醒数据
    public void a(String uriString, d_2 callback) {
        if (!TextUtils.isEmpty(uriString)) {
            b.a(context).a(new com.fm.openinstall.b.a(uriString));
        }
        callback.a(decode(uriString));
    }

    // 安装数据：没有归因服务，无数据
    public void a(c_2 callback, long timeout) {
        callback.a(null);
    }

    // 唤醒数据：来自链接本身，没有链接时来自已保存的唤醒数据
    public void a(Uri uri, com.fm.openinstall.b.a from, b_2 callback) {
        String link = uri != null ? uri.toString() : (from != null ? from.a() : null);
        callback.a(decode(link));
    }

    private static String decode(String link) {
        if (TextUtils.isEmpty(link))
            return null;
        Uri uri = Uri.parse(link);
        if (uri.isOpaque())
            return null;
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                if ("channel".equals(name)) {
                    json.put("c", value);
                } else {
                    data.put(name, value);
                }
            }
            if (data.length() > 0) {
                json.put("d", data.toString());
            }
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
