/*
 * Builds Glide for the test application and reads its private memoryCache field by reflection to
 * check the memory cache size set by the app's Glide module. tearDown resets the Glide singleton
 * so later tests build their own.
 */
package com.dalnoren.xinyann.utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.MemoryCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyGlideModuleTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void glideTakesTheAppModulesCacheOptions() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        Field field = Glide.class.getDeclaredField("memoryCache");
        field.setAccessible(true);
        // 1024 * 1024 * 100 = 104857600 bytes (100 MiB); the L suffix keeps the product a long to
        // match getMaxSize.
        assertEquals(1024L * 1024 * 100, ((MemoryCache) field.get(glide)).getMaxSize());
    }
}
