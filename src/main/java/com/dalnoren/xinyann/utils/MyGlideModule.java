/*
 * Configures Glide through an annotated app module so that images go into a 100 MiB in-memory LRU
 * cache and an 800 MiB disk cache that prefers external storage.
 */
package com.dalnoren.xinyann.utils;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024 * 1024 * 100 = 104,857,600 bytes, and the 800 MiB disk size is 838,860,800 bytes,
        // so both still fit in an int.
        int memoryCacheSize = 1024 * 1024 * 100;
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        int diskCacheSize = 1024 * 1024 * 800;
        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, diskCacheSize));
    }
}
