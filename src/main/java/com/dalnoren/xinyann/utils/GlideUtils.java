/*
 * Loads url into imageView with Glide. placeholder shows while loading, on error and when url is
 * null. Glide.with(context) ties the request to that context's lifecycle.
 */
package com.dalnoren.xinyann.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide加载网络图片，加载中、失败和地址为空时显示占位图
 */
public class GlideUtils {

    public static void into(Context context, String url, ImageView imageView, int placeholder) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .fallback(placeholder);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
