/*
 * Builds a geo: URI with the coordinates as both centre and labelled query. For example, lat
 * "39.9", lng "116.4" and title "A B" give "geo:39.9,116.4?q=39.9,116.4(A%20B)". It starts an app
 * that can view this URI, or shows a toast if none can.
 */
package com.dalnoren.xinyann.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalnoren.xinyann.data.Global;

/**
 * 把目的地交给手机上的地图应用（geo协议）
 */
public class MapUtils {

    public void showMap(Context context, String lat, String lng, String title) {
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(title) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Global.showToast("请检查是否安装了地图应用", context);
        }
    }
}
