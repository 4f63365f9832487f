/*
 * Checks the lifecycle rules of the static LiveData shared through NightModelBean. A value posted
 * while the observer's activity is only created is held back, then delivered on start, and nothing
 * reaches the observer after destroy. The opening assertNull expects that nothing has set a value
 * earlier in this process.
 */
package com.dalnoren.xinyann.bean;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NightModelBeanTest {

    @Test
    public void observersHearTheModeWhileStartedUntilDestroyed() {
        assertNull(NightModelBean.isNightModelLiveData.getValue());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        final List<Boolean> heard = new ArrayList<>();
        NightModelBean.isNightModelLiveData.observe(controller.get(), heard::add);

        // postValue queues the value on the main looper, so it must be idled before delivery is
        // even possible.
        NightModelBean.isNightModelLiveData.postValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, heard.size());   // created, not started yet
        controller.start();
        assertEquals(Arrays.asList(true), heard);

        NightModelBean.isNightModelLiveData.setValue(false);
        // Destroy removes the observer, so the later setValue(true) is never heard.
        controller.resume().pause().stop().destroy();
        NightModelBean.isNightModelLiveData.setValue(true);
        assertEquals(Arrays.asList(true, false), heard);
    }
}
