/*
 * Checks two things SPUtils keeps in shared preferences. A saved account keeps the username but
 * not the password. An ad's show count reaches "shown three times" only on the third save, and
 * each ad id is counted separately.
 */
package com.dalnoren.xinyann.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {
    /**
     * Robolectric gives each test a fresh application, so preferences start empty in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theAccountIsSavedWithoutItsPassword() {
        SPUtils.saveAccountInfo(context, "13800000001", "pass1234");
        Map<String, String> saved = SPUtils.getAccountInfo(context);
        assertEquals("13800000001", saved.get(SPUtils.USERNAME));
        assertNull(saved.get(SPUtils.PASSWORD));
    }

    @Test
    public void anAdCountsAsShownThreeTimesOnlyFromTheThirdShowing() {
        assertFalse(SPUtils.isGGThreeShowed(context, "gg_home", "7"));
        for (int shown = 1; shown <= 3; shown++) {
            SPUtils.saveGGShowTimes(context, "gg_home", "7");
            // shown == 3 is false after the first and second saves and true after the third.
            assertEquals(shown == 3, SPUtils.isGGThreeShowed(context, "gg_home", "7"));
        }
        // A different id under the same key keeps its own count, still zero here.
        assertFalse(SPUtils.isGGThreeShowed(context, "gg_home", "8"));
    }
}
