/*
 * Robolectric tests for CitiesChooseActivity, driven through its list, hot-city grid, letter bar,
 * search box and location row. Tests either seed the static city caches in Global so the screen
 * skips parsing, or leave them null so it parses its city file on an AsyncTask. Location never
 * comes from the device: the shadow below keeps the listener the activity registers, and locate()
 * calls that listener with a hand-built AMapLocation. The captured listener and both caches are
 * static, so setUp clears them before every test. A chosen city comes back as result code 233 with
 * "city" and "citycode" extras, checked by assertPicked.
 */
package com.dalnoren.xinyann.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.TestBackend;
import com.dalnoren.xinyann.bean.ChooseCityBean;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.view.LetterListView;
import com.dalnoren.xinyann.view.MyProgressDialog;
import com.dalnoren.xinyann.view.OptionOfToolBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city picker. The AMap client is a shadow here, so a test hands it the location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CitiesChooseActivityTest.ShadowLocationClient.class)
public class CitiesChooseActivityTest {

    /** Stands in for the device's positioning: keeps the listener, no SDK threads. */
    @Implements(AMapLocationClient.class)
    public static class ShadowLocationClient {
        /**
         * Static because the test cannot reach the shadow instance; setLocationListener writes it
         * and locate() reads it, so locate() throws a NullPointerException unless the activity has
         * registered a listener first.
         */
        static AMapLocationListener listener;

        /**
         * Empty body, so building the client runs none of the SDK's own setup.
         */
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setLocationOption(AMapLocationClientOption option) {
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener l) {
            listener = l;
        }

        /**
         * Does nothing, so a location reaches the activity only when a test calls locate().
         */
        @Implementation
        protected void startLocation() {
        }

        @Implementation
        protected void stopLocation() {
        }

        @Implementation
        protected void onDestroy() {
        }
    }

    /**
     * Clears the static state the tests write, so each test starts with no captured listener and
     * no cached lists; a null all-cities list is what makes the activity parse its city file, as
     * the first test relies on.
     */
    @Before
    public void setUp() {
        ShadowLocationClient.listener = null;
        Global.mAllCitiesList = null;
        Global.mHotCitiesList = null;
    }

    /**
     * The main looper is paused under Robolectric, so posted work such as adapter refreshes and
     * result delivery runs only when idled here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() drives create, start, postCreate, resume and visible; the idle afterwards lets the
     * list lay out its rows so getChildAt finds them.
     */
    private static CitiesChooseActivity start() {
        CitiesChooseActivity activity = Robolectric.buildActivity(CitiesChooseActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Cached list path: these three cities stand for the parsed file. */
    private static void cacheCities() {
        // Two cities share the initial b and one starts with c, so the letter-header test can
        // check that only the first of a run shows its letter.
        Global.mAllCitiesList = new ArrayList<>(Arrays.asList(
                new ChooseCityBean("北京市", "110100", "beijingshi"),
                new ChooseCityBean("保定市", "130600", "baodingshi"),
                new ChooseCityBean("成都市", "510100", "chengdushi")));
    }

    /**
     * Builds one hot-city entry in the map shape the screen reads, with keys "title" and "code".
     */
    private static Map<String, String> hot(String title, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("code", code);
        return map;
    }

    /**
     * Result code 233 marks a pick; the name and code arrive in the "city" and "citycode" extras.
     */
    private static void assertPicked(Activity activity, String city, String code) {
        assertTrue(activity.isFinishing());
        assertEquals(233, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(city, data.getStringExtra("city"));
        assertEquals(code, data.getStringExtra("citycode"));
    }

    /**
     * Scans only the rows currently attached to the list, so a city scrolled off screen fails with
     * an AssertionError rather than being found.
     */
    private static View cityRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_city_list_item_name);
            if (tv != null && name.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void firstVisitParsesCityJsonBehindProgressDialogSortsAndCaches() {
        // Collects the parse task instead of running it, which holds the activity in its loading
        // state long enough to see the dialog showing.
        List<Runnable> parsing = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(parsing::add);
        CitiesChooseActivity activity = Robolectric.buildActivity(CitiesChooseActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MyProgressDialog && dialog.isShowing());
        assertEquals(1, parsing.size());

        // Runs the parse on the test thread; the idle that follows delivers the post-execute step
        // that dismisses the dialog and fills the list.
        parsing.get(0).run();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("选择城市", ((Toolbar) activity.findViewById(R.id.toolbar_base_activity)).getTitle());

        List<ChooseCityBean> cities = Global.mAllCitiesList;
        // The parsed file yields 337 cities, each with a six-digit area id.
        assertEquals(337, cities.size());
        // Starts at 'a' so the first initial always passes the non-decreasing check on the next
        // lines.
        char last = 'a';
        int beijing = -1, baoding = -1;
        for (int i = 0; i < cities.size(); i++) {
            ChooseCityBean c = cities.get(i);
            assertTrue(c.getAreaId(), c.getAreaId().matches("\\d{6}"));
            assertTrue(c.getPinyin().charAt(0) >= last);
            last = c.getPinyin().charAt(0);
            if (c.getName().equals("北京市")) beijing = i;
            if (c.getName().equals("保定市")) baoding = i;
        }
        // only the initial is compared: same-initial cities keep the file's order
        assertTrue(beijing >= 0 && beijing < baoding);
        ListView list = activity.findViewById(R.id.listview_cities_choose);
        // 339 rows = 337 cities + the location row at position 0 + the hot-city grid row at
        // position 1.
        assertEquals(339, list.getAdapter().getCount());
    }

    @Test
    public void rowsShowLocationHotGridAndLetterHeadersAndPickReturns233() {
        cacheCities();
        Global.mHotCitiesList = new ArrayList<>(Arrays.asList(hot("杭州", "330100"), hot("深圳", "440300")));
        CitiesChooseActivity activity = start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        ListView list = activity.findViewById(R.id.listview_cities_choose);
        // Row 0 is the current-location row and row 1 holds the hot-city grid, so city rows begin
        // at position 2.
        assertNotNull(list.getChildAt(0).findViewById(R.id.tv_curr_location_item_currcity));
        GridView grid = list.getChildAt(1).findViewById(R.id.gridview_hot_cities_item);
        assertEquals(2, grid.getAdapter().getCount());

        TextView letterB1 = cityRow(list, "北京市").findViewById(R.id.tv_city_list_item_first_letter);
        TextView letterB2 = cityRow(list, "保定市").findViewById(R.id.tv_city_list_item_first_letter);
        TextView letterC = cityRow(list, "成都市").findViewById(R.id.tv_city_list_item_first_letter);
        // The first city of each initial shows its letter header; 保定市 follows 北京市 under the same
        // B, so its header is GONE.
        assertEquals(View.VISIBLE, letterB1.getVisibility());
        assertEquals("B", letterB1.getText().toString());
        assertEquals(View.GONE, letterB2.getVisibility());
        assertEquals("C", letterC.getText().toString());

        // The tap goes to the name view inside the row, which is where the pick is handled in this
        // test.
        cityRow(list, "保定市").findViewById(R.id.tv_city_list_item_name).performClick();
        assertPicked(activity, "保定市", "130600");
    }

    @Test
    public void hotCityTapReturnsItsCodeAndNullHotListGivesEmptyGrid() {
        cacheCities();
        Global.mHotCitiesList = new ArrayList<>(Arrays.asList(hot("杭州", "330100"), hot("深圳", "440300")));
        CitiesChooseActivity activity = start();
        GridView grid = ((ListView) activity.findViewById(R.id.listview_cities_choose))
                .getChildAt(1).findViewById(R.id.gridview_hot_cities_item);
        // Position 1 selects the second hot entry, 深圳, whose code must come back unchanged.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertPicked(activity, "深圳", "440300");

        // A fresh activity is built; with the hot list null the grid still exists but its adapter
        // reports no items.
        Global.mHotCitiesList = null;
        activity = start();
        grid = ((ListView) activity.findViewById(R.id.listview_cities_choose))
                .getChildAt(1).findViewById(R.id.gridview_hot_cities_item);
        assertEquals(0, grid.getAdapter().getCount());
    }

    /**
     * The letter overlay is added straight to the window manager rather than to the layout, so it
     * is found among the window's views; the first TextView there is taken as the overlay.
     */
    private static TextView overlay(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v instanceof TextView) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no letter overlay");
    }

    /**
     * Aims at the centre of the letter's slot: y = height × (index + 0.5) / count. For example, a
     * height of 1000 with the letter at index 2 of 20 gives y = 125. Down and up are sent as a
     * pair, then the looper is idled so the jump and overlay updates run.
     */
    private static void touchLetter(LetterListView letters, String letter) {
        int index = Arrays.asList(LetterListView.LETTERS).indexOf(letter);
        float y = letters.getHeight() * (index + 0.5f) / LetterListView.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        idle();
    }

    @Test
    public void letterBarJumpsToLetterShowsOverlayAndIgnoresLettersWithoutCities() {
        // No executor override here, so the real parse runs off the main thread and the test polls
        // the cache for up to ten seconds.
        CitiesChooseActivity activity = Robolectric.buildActivity(CitiesChooseActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(() -> Global.mAllCitiesList != null, 10000));
        idle();
        // List positions are the city index plus 2 for the two header rows, so the loop walks from
        // position 2 until the city at index firstH - 2 starts with h; a first h city at index 100
        // gives position 102.
        int firstH = 2;
        while (Global.mAllCitiesList.get(firstH - 2).getPinyin().charAt(0) != 'h') firstH++;
        ListView list = activity.findViewById(R.id.listview_cities_choose);
        LetterListView letters = activity.findViewById(R.id.letter_container);
        TextView overlay = overlay(activity);
        // The overlay is added hidden and shows only while a letter is being picked.
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        touchLetter(letters, "H");
        assertEquals(firstH, list.getFirstVisiblePosition());
        assertEquals("H", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // After 1100 ms of looper time the overlay has been hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, overlay.getVisibility());

        // A letter with no cities neither moves the list nor brings the overlay back.
        touchLetter(letters, "I");
        assertEquals(firstH, list.getFirstVisiblePosition());
        assertEquals(View.GONE, overlay.getVisibility());

        // The hot-cities entry on the bar maps to row 1, the grid row.
        touchLetter(letters, "热门");
        assertEquals(1, list.getFirstVisiblePosition());
        assertEquals("热门", overlay.getText().toString());
    }

    @Test
    public void searchMatchesNameOrPinyinCaseSensitiveAndClearBringsListBack() {
        cacheCities();
        CitiesChooseActivity activity = start();
        EditText edit = activity.findViewById(R.id.edit_cities_choose_search);
        ListView search = activity.findViewById(R.id.listview_cities_choose_search);
        View all = activity.findViewById(R.id.relative_cities_choose_all);
        View del = activity.findViewById(R.id.image_cities_choose_del);

        // Typing hides the full list, shows the result list and the clear icon, and hides the
        // hint; "b" matches the pinyin of both 北京市 and 保定市, giving 2.
        edit.setText("b");
        idle();
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.VISIBLE, del.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_cities_choose_hint).getVisibility());
        assertEquals(2, search.getAdapter().getCount());

        // A Chinese query matches the name; "B" finds nothing because the lowercase pinyin is
        // compared case-sensitively.
        edit.setText("成都");
        assertEquals(1, search.getAdapter().getCount());
        edit.setText("B");
        assertEquals(0, search.getAdapter().getCount());

        // Clearing empties the box and restores every view to its unsearched visibility.
        del.performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.GONE, del.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_cities_choose_hint).getVisibility());

        edit.setText("chengdu");
        idle();
        cityRow(search, "成都市").findViewById(R.id.tv_city_list_item_name).performClick();
        assertPicked(activity, "成都市", "510100");
    }

    /**
     * Builds the location the SDK would report, with the given error code, city and adcode, and
     * hands it straight to the captured listener; the idle lets the activity redraw its location
     * row.
     */
    private static void locate(String city, String adCode, int errorCode) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(errorCode);
        location.setCity(city);
        location.setAdCode(adCode);
        ShadowLocationClient.listener.onLocationChanged(location);
        idle();
    }

    @Test
    public void locationRowShowsLocatedCityWithoutShiAndPicksIt() {
        cacheCities();
        CitiesChooseActivity activity = start();
        assertNotNull(ShadowLocationClient.listener);
        // Global keeps the full city name and adcode, while the row shows the name with its
        // trailing 市 removed, and that shortened name is what the pick returns.
        locate("杭州市", "330106", 0);
        assertEquals("杭州市", Global.mLocationCity);
        assertEquals("330106", Global.mLocationCityAdcode);

        TextView row = ((ListView) activity.findViewById(R.id.listview_cities_choose))
                .getChildAt(0).findViewById(R.id.tv_curr_location_item_currcity);
        assertEquals("杭州", row.getText().toString());
        row.performClick();
        assertPicked(activity, "杭州", "330106");
    }

    @Test
    public void locationRowTapAfterFailedLocatingToastsAndStays() {
        cacheCities();
        CitiesChooseActivity activity = start();
        // A non-zero error code with empty city and adcode leaves the row with nothing to pick, so
        // the tap only shows the failure toast.
        locate("", "", 12);
        ((ListView) activity.findViewById(R.id.listview_cities_choose))
                .getChildAt(0).findViewById(R.id.tv_curr_location_item_currcity).performClick();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingTakesTheLetterOverlayOffTheWindow() {
        cacheCities();
        ActivityController<CitiesChooseActivity> screen = Robolectric.buildActivity(CitiesChooseActivity.class).setup();
        TextView letterOverlay = overlay(screen.get());
        // Back is pressed and the lifecycle run to destroy; the overlay must then be gone from the
        // window manager's views.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        ShadowWindowManagerImpl wm = Shadow.extract(screen.get().getSystemService(Context.WINDOW_SERVICE));
        assertFalse(wm.getViews().contains(letterOverlay));
    }

    @Test
    public void toolbarOptionGivenBeforeFirstResumeIsKept() {
        cacheCities();
        // Only create() has run, so the option is handed over before the first resume; the later
        // lifecycle steps must still attach its right view to the toolbar and keep the title.
        ActivityController<CitiesChooseActivity> screen = Robolectric.buildActivity(CitiesChooseActivity.class).create();
        OptionOfToolBar option = new OptionOfToolBar();
        option.rightView = new TextView(screen.get());
        screen.get().toolbarOption(option);
        screen.start().postCreate(null).resume().visible();
        assertEquals(screen.get().mToolbar, option.rightView.getParent());
        assertEquals("选择城市", screen.get().mToolbar.getTitle());
    }

    @Test
    public void cityLocatedBeforeTheListIsDrawnShowsInRowZero() {
        cacheCities();
        ActivityController<CitiesChooseActivity> controller = Robolectric.buildActivity(CitiesChooseActivity.class).create();
        // The location arrives after create but before the list is shown; row 0 must still display
        // it once the screen resumes.
        locate("杭州市", "330106", 0);
        CitiesChooseActivity activity = controller.start().resume().visible().get();
        idle();
        TextView row = ((ListView) activity.findViewById(R.id.listview_cities_choose))
                .getChildAt(0).findViewById(R.id.tv_curr_location_item_currcity);
        assertEquals("杭州", row.getText().toString());
    }
}
