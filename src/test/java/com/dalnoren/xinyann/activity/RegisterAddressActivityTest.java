/*
 * Tests the two-level province/city list of RegisterAddressActivity and what its toolbar confirm
 * button returns. start() builds the screen, waits up to 10 seconds for the list to have rows,
 * then drains the looper so rows are laid out. tapRow clicks the on-screen row with a given name;
 * tests then check the toolbar title, row counts, the confirm button's visibility, the selected
 * marker and the result intent.
 */
package com.dalnoren.xinyann.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.TestBackend;
import com.dalnoren.xinyann.adapter.AddressItemChooseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The province/city picker on assets/city.json. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAddressActivityTest {

    private RegisterAddressActivity activity;
    private RecyclerView recycler;

    private void start() {
        activity = Robolectric.buildActivity(RegisterAddressActivity.class).setup().get();
        recycler = activity.findViewById(R.id.recycler_register_choose_address);
        // The adapter is filled after setup returns, hence the wait; the final idle lets the
        // RecyclerView lay out the rows tapRow will search.
        assertTrue(TestBackend.waitFor(() -> recycler.getAdapter().getItemCount() > 0, 10000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapRow(String name) {
        // Only attached children are searched, so the row must be on screen; a missing row fails
        // with an AssertionError naming it.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_item_choose_name)).getText())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar_base_activity)).getTitle().toString();
    }

    @Test
    public void provinceThenCityThenConfirmReturns1001() {
        start();
        // The top level has 31 rows, the title reads "选择城市", and confirm stays hidden until a city
        // is chosen.
        assertEquals(31, recycler.getAdapter().getItemCount());
        assertEquals("选择城市", title());
        View confirm = activity.optionOfToolBar.rightView;
        assertEquals(View.GONE, confirm.getVisibility());

        tapRow("河北省");
        assertEquals("河北省", title());
        // Choosing 河北省 puts its name in the title and lists its 11 cities.
        assertEquals(11, recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, confirm.getVisibility());

        tapRow("保定市");
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // 保定市 is child 5 on screen and its selected marker shows; confirm then finishes with code
        // 1001 and three string extras.
        assertEquals(View.VISIBLE, recycler.getChildAt(5).findViewById(R.id.image_item_choose_selected).getVisibility());
        confirm.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(1001, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("河北省", data.getStringExtra("province"));
        assertEquals("保定市", data.getStringExtra("city"));
        assertEquals("130600", data.getStringExtra("citycode"));
    }

    @Test
    public void confirmBeforeACityIsPickedDoesNothing() {
        start();
        View confirm = activity.optionOfToolBar.rightView;
        // Confirm does nothing before a province is picked, and still nothing on the one-row list
        // of 北京市 while no city is tapped.
        confirm.performClick();
        assertFalse(activity.isFinishing());
        tapRow("北京市");
        assertEquals(1, recycler.getAdapter().getItemCount());
        confirm.performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rowsAppendedAfterTheListShowUnselected() {
        start();
        Map<String, String> row = new HashMap<>();
        row.put("title", "海外");
        ((AddressItemChooseAdapter) recycler.getAdapter()).addList(new ArrayList<>(Collections.singletonList(row)));
        // Scrolling to position 31 makes the RecyclerView bind the appended row, which must show
        // its marker as INVISIBLE.
        recycler.scrollToPosition(31);
        shadowOf(Looper.getMainLooper()).idle();
        View last = recycler.getChildAt(recycler.getChildCount() - 1);
        assertEquals("海外", ((TextView) last.findViewById(R.id.tv_item_choose_name)).getText().toString());
        assertEquals(View.INVISIBLE, last.findViewById(R.id.image_item_choose_selected).getVisibility());
    }
}
