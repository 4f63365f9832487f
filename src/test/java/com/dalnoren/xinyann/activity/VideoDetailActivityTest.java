/*
 * Tests VideoDetailActivity's tab bar and page adapter. With a "chooseclass" address in
 * Global.H5Map, the screen shows three titled tabs, each backed by a MyWebView page that loads
 * that address, and tab selection follows the pager in both directions. A second test drives the
 * ViewPagerAdapter's setList and clearList directly. tearDown clears H5Map.
 */
package com.dalnoren.xinyann.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.adapter.ViewPagerAdapter;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.view.MyWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    @After
    public void tearDown() {
        Global.H5Map = null;
    }

    @Test
    public void threeTabsOfWebPagesFollowThePager() throws Exception {
        // Pages are only checked to start with this address, so they may append more to it.
        String url = "http://127.0.0.1:18089/h5/chooseclass.html";
        Global.H5Map = new HashMap<>();
        Global.H5Map.put("chooseclass", url);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class).setup().get();

        XTabLayout tabs = activity.findViewById(R.id.tablayout_goods_list);
        ViewPager pager = activity.findViewById(R.id.viewpager_video_detail);
        assertEquals(3, tabs.getChildCount());
        String[] titles = {"详情", "目录", "评价"};
        // mViewList is private and read by reflection; renaming the field breaks this test.
        Field pagesField = VideoDetailActivity.class.getDeclaredField("mViewList");
        pagesField.setAccessible(true);
        List<?> pages = (List<?>) pagesField.get(activity);
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            // The loaded URL sits on a WebView inside each MyWebView, which findWebView finds by
            // searching its tree.
            WebView web = findWebView((MyWebView) pages.get(i));
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url));
        }
        assertTrue(tabs.getChildAt(0).isSelected());

        // Clicking tab 2 moves the pager to page 2, and setting page 1 on the pager moves the
        // selection back.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());
    }

    /**
     * Depth-first search returning the first WebView found, or null when the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void replacedOrClearedPagesLeaveThePager() {
        Global.H5Map = new HashMap<>();
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_video_detail);
        ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
        ArrayList<View> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) pages.add(new TextView(activity));

        adapter.setList(pages);
        // Measuring makes the ViewPager populate; with its default off-screen limit of one, item 0
        // attaches pages 0 and 1, hence 2 children out of 3.
        pager.measure(0, 0);
        assertEquals(2, pager.getChildCount());
        assertSame(pager, pages.get(0).getParent());
        assertSame(pager, pages.get(1).getParent());

        adapter.clearList();
        pager.measure(0, 0);
        // After clearList and another measure no page is left attached.
        assertEquals(0, pager.getChildCount());
    }
}
