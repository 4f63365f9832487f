/*
 * Checks three list views under a fixed 1080 by 1920 layout. ServiceListView's layout type picks
 * the row view type and row layout. ClassListView shows twelve class rows. CategoryOneAdapter
 * moves its single selection to a tapped row and reports that position to its listener. Each test
 * builds views on a fresh activity, and Glide is torn down afterwards so image loads do not carry
 * over.
 */
package com.dalnoren.xinyann.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.adapter.CategoryOneAdapter;
import com.dalnoren.xinyann.view.service.ServiceListView;
import com.dalnoren.xinyann.view.xuanke.ClassListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * RecyclerView creates child rows only after measure and layout; without this step getChildAt
     * returns null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void serviceListLayoutTypePicksTheRowProvider() {
        int[] rootIds = {R.id.relative_service_one_root, R.id.relative_service_two_root, R.id.relative_service_three_root};
        // Types 0, 1 and 2 map to view types 1, 2 and 3 and to the matching entries in rootIds.
        for (int layoutType = 0; layoutType < 3; layoutType++) {
            ServiceListView view = new ServiceListView(activity, layoutType);
            layout(view);
            RecyclerView list = view.findViewById(R.id.recyclerview_service_list);
            // There are 12 items whatever the type, and item 11 is the last one.
            assertEquals(12, list.getAdapter().getItemCount());
            assertEquals(layoutType + 1, list.getAdapter().getItemViewType(11));
            assertEquals(rootIds[layoutType], list.getChildAt(0).getId());
        }
    }

    @Test
    public void classListShowsTwelveClassRows() {
        ClassListView view = new ClassListView(activity, 0);
        layout(view);
        RecyclerView list = view.findViewById(R.id.recyclerview_class_list);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(0));
        // The rows were laid out, so at least one child exists.
        assertTrue(list.getChildCount() > 0);
    }

    @Test
    public void categorySelectionFollowsTapsAndReachesItsListener() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        CategoryOneAdapter adapter = new CategoryOneAdapter();
        list.setAdapter(adapter);
        final List<Integer> selected = new ArrayList<>();
        adapter.setOnItemSelectedListener(selected::add);
        List<Map<String, Object>> data = new ArrayList<>();
        for (String name : new String[]{"心理学", "教育学", "管理学"}) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", name);
            map.put("image", "");
            data.add(map);
        }
        adapter.setNewData(data);
        layout(list);

        View row2 = list.getChildAt(2);
        assertEquals("管理学", ((TextView) row2.findViewById(R.id.tv_image_txt)).getText().toString());
        // The first row starts out selected before any tap.
        assertTrue(list.getChildAt(0).isSelected());
        assertFalse(row2.isSelected());

        row2.performClick();
        // The click marks the tapped row at once.
        assertTrue(row2.isSelected());
        // Rows are laid out again before row 0 is read, so any rebound rows show the new
        // selection.
        layout(list);
        assertFalse(list.getChildAt(0).isSelected());
        assertEquals(2, adapter.getSelectedPosition());
        // The listener received position 2.
        assertEquals(2, (int) selected.get(0));
    }
}
