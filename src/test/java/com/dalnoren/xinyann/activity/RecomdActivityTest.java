/*
 * One Robolectric test on RecomdActivity: its grid lists nine items, checkbox clicks build the
 * adapter's comma-joined string of checked ids, and both the finish and the go button start
 * MainActivity and close the screen.
 */
package com.dalnoren.xinyann.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.adapter.RecomdAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecomdActivityTest {

    @Test
    public void checkedRecommendationsAndBothButtonsOpenMain() {
        RecomdActivity activity = Robolectric.buildActivity(RecomdActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridview_recomd);
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at 1080x1920 makes the GridView create its child
        // rows; without it getChildAt would find none.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertEquals(9, grid.getCount());

        grid.getChildAt(0).findViewById(R.id.cb_recomd_item).performClick();
        grid.getChildAt(3).findViewById(R.id.cb_recomd_item).performClick();
        // Item 5 is clicked twice, which unchecks it again, so only items 0 and 3 remain, giving
        // "0,3".
        grid.getChildAt(5).findViewById(R.id.cb_recomd_item).performClick();
        grid.getChildAt(5).findViewById(R.id.cb_recomd_item).performClick();
        assertEquals("0,3", ((RecomdAdapter) grid.getAdapter()).getCheckedIds());

        activity.findViewById(R.id.tv_recomd_finish).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second, fresh screen checks the other button, since the first one is already
        // finishing.
        RecomdActivity other = Robolectric.buildActivity(RecomdActivity.class).setup().get();
        other.findViewById(R.id.tv_recomd_go).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
