/*
 * Hosts HomeFragment in a bare FragmentActivity, forces a 900 by 1600 layout, checks the banner
 * pager and the recommend grid, then removes the fragment and checks that its view fields are
 * cleared. Glide is torn down after each test so its singleton does not carry over into the next
 * one.
 */
package com.dalnoren.xinyann.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void showsBannerPagesAndRecommendGridThenUnbinds() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment fragment = HomeFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView is non-null on the very next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View root = fragment.getView();
        // Measuring and laying out by hand gives the views real sizes; without this step every
        // width and height read below would be 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 900, 1600);

        // seven pages, one image per page, a third of the width high
        assertEquals(7, fragment.mBanner.getAdapter().getItemCount());
        // 300 is the 900 width divided by three.
        assertEquals(300, fragment.mBanner.getHeight());
        assertEquals(900, fragment.mBanner.getChildAt(0).getWidth());
        // the grid was attached before its list: all three show
        assertEquals(3, fragment.mGirdView.getChildCount());

        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // After removal the fragment's view fields are left null, so stale views cannot be reached
        // through them.
        assertNull(fragment.mBanner);
        assertNull(fragment.mGirdView);
    }
}
