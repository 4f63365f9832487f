/*
 * Tests OrderTabView's tab row. A tab reports its index only when the selection changes. The order
 * control reports 5 or 4, flips the static isDesc and animates the arrow. Taps inside the
 * fast-click window are dropped. The new-message banner shows only when logged in and opens the
 * messages page. Every listener callback is recorded in events, with -1 standing for
 * onNewMsgReaded. FastClickUtils, isDesc and the Global maps are static, so setUp and tearDown
 * reset them around each test.
 */
package com.dalnoren.xinyann.view.luntan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.activity.WebActivity;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.utils.FastClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTabViewTest {

    /**
     * Marks onNewMsgReaded in events; the types reported here are 0 to 5, so -1 cannot clash with
     * them.
     */
    private static final int NEW_MSG_READ = -1;

    private Activity activity;
    private OrderTabView view;
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the fast-click window is process-wide, and the test clock starts again in every test
        Field last = FastClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Placing the last click far in the past keeps the first tap of a test out of a window
        // left by an earlier test.
        last.setLong(null, -1000L);
        // isDesc is static and the order test flips it, so each test starts it at true.
        OrderTabView.isDesc = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new OrderTabView(activity);
        view.setOnSelectedListener(new OrderTabView.OnSelectedListener() {
            @Override
            public void onSelected(int type) {
                events.add(type);
            }

            @Override
            public void onNewMsgReaded() {
                events.add(NEW_MSG_READ);
            }
        });
    }

    @After
    public void tearDown() {
        Global.USERINFOMAP = null;
        Global.H5Map = null;
        Glide.tearDown();
    }

    /** A tap, then a pause longer than the fast-click window. */
    private void tap(int id) {
        view.findViewById(id).performClick();
        // Advances the paused main looper's clock by 600 ms and runs posted work, so the next tap
        // falls outside the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void tabsSelectAndReportOnlyOnChange() {
        tap(R.id.tv_ordertab_2);
        // A second tap on the same tab reports nothing.
        tap(R.id.tv_ordertab_2);
        assertEquals(Arrays.asList(2), events);
        assertTrue(view.findViewById(R.id.tv_ordertab_2).isSelected());
        assertFalse(view.findViewById(R.id.tv_ordertab_0).isSelected());
        // The order arrow shows for tab 2 and hides again for tab 0.
        assertEquals(View.VISIBLE, view.findViewById(R.id.image_luntan_order).getVisibility());

        tap(R.id.tv_ordertab_0);
        assertEquals(Arrays.asList(2, 0), events);
        assertEquals(View.GONE, view.findViewById(R.id.image_luntan_order).getVisibility());
    }

    @Test
    public void orderArrowReportsFiveThenFourAndTurns() {
        View arrow = view.findViewById(R.id.image_luntan_order);
        tap(R.id.linear_ordertab_order);
        assertEquals(Arrays.asList(5), events);
        // The first tap reports 5 and sets isDesc to false.
        assertFalse(OrderTabView.isDesc);
        assertNotNull(arrow.getAnimation());
        Object turnToAsc = arrow.getAnimation();

        tap(R.id.linear_ordertab_order);
        assertEquals(Arrays.asList(5, 4), events);
        assertTrue(OrderTabView.isDesc);
        // Turning back starts a different animation object.
        assertNotSame(turnToAsc, arrow.getAnimation());
    }

    @Test
    public void fastTapsAreDropped() {
        view.findViewById(R.id.tv_ordertab_1).performClick();
        // There is no pause after the first click, so this one falls inside the fast-click window
        // and is dropped.
        view.findViewById(R.id.tv_ordertab_2).performClick();
        assertEquals(Arrays.asList(1), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tap(R.id.tv_ordertab_2);
        assertEquals(Arrays.asList(1, 2), events);
    }

    @Test
    public void newMessageBannerShowsOnlyWhenLoggedInAndOpensTheMessages() {
        View banner = view.findViewById(R.id.relative_luntan_new_msg);
        // With USERINFOMAP null the banner stays hidden even with 3 new messages.
        view.updateNewMsg(3, "");
        assertEquals(View.GONE, banner.getVisibility());

        Global.USERINFOMAP = new HashMap<>();
        // Logged in but with 0 messages, the banner is still hidden.
        view.updateNewMsg(0, "");
        assertEquals(View.GONE, banner.getVisibility());
        view.updateNewMsg(3, "");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The count is shown as the number followed by the new-messages suffix.
        assertEquals("3条新消息", ((TextView) view.findViewById(R.id.tv_luntan_new_msg_num)).getText().toString());

        Global.H5Map = new HashMap<>();
        // The banner tap reads the bbs_msg page from H5Map and opens it in WebActivity through the
        // url extra.
        Global.H5Map.put("bbs_msg", "http://127.0.0.1:18089/h5/bbs_msg.html");
        tap(R.id.relative_luntan_new_msg);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/h5/bbs_msg.html", intent.getStringExtra("url"));
        // The read report is checked only after a further 1000 ms of looper time, letting any
        // delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList(NEW_MSG_READ), events);
    }
}
