/*
 * Robolectric tests drive MainActivity through its three bottom tabs, the user restored at start,
 * EventBus messages and the back key, mostly by checking the URL each tab's web view loaded last.
 * Before every test, setUp puts a fresh address map from H5Pages into Global.H5Map, clears the
 * saved user and the static tab index, and calls H5Pages.giveCookie. tearDown clears those statics
 * again. Helpers click a view and then drain the main looper, find tab fragments by tag, and read
 * URLs through H5Pages.page. Tests that need a session call logIn after the activity exists.
 */
package com.dalnoren.xinyann.activity;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.dalnoren.xinyann.H5Pages;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.bean.EventBus.MessageEvent;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.fragment.HomeH5Fragment;
import com.dalnoren.xinyann.fragment.MeH5Fragment;
import com.dalnoren.xinyann.fragment.XuanKeH5Fragment;
import com.dalnoren.xinyann.view.MyWebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.dalnoren.xinyann.H5Pages.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity: three web tabs, login for 我的, the restored session, MessageEvent 4/5/6, back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The expected addresses; the same map object is handed to Global.H5Map, so what a tab loads
     * and what a test expects come from one source.
     */
    private Map<String, String> h5;
    /**
     * Every activity built through start(), kept so tearDown can reach each one.
     */
    private final java.util.List<MainActivity> started = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        h5 = H5Pages.h5Map();
        Global.H5Map = h5;
        Global.USERINFOMAP = null;
        // The field is static and would otherwise keep the tab index left by the previous test in
        // the same process.
        BaseFragmentActivity.mCurrentIndex = -1;
        H5Pages.giveCookie();
    }

    @After
    public void tearDown() {
        BaseFragmentActivity.isExit = false;
        Global.USERINFOMAP = null;
        Global.H5Map = null;
        // MainActivity registers on the app-wide EventBus and never unregisters: later tests' events must not reach it
        for (MainActivity a : started) {
            EventBus.getDefault().unregister(a);
        }
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, so the home tab exists
        // before the first assertion.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        started.add(a);
        return a;
    }

    private static void tap(MainActivity a, int id) {
        a.findViewById(id).performClick();
        // Draining the main looper runs whatever the click posted, so fragment changes are in
        // place before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment tab(MainActivity a, Class<?> type) {
        // The tag is the fragment class's simple name, e.g. "HomeH5Fragment"; the result is null
        // for a tab that was never added.
        return a.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    private static MyWebView web(Fragment f) {
        return f.getView().findViewById(R.id.webview_home);
    }

    private static String url(Fragment f) {
        // H5Pages.page gives the shadow-side page of the view, whose last loaded URL is what the
        // tests compare.
        return page(web(f)).getLastLoadedUrl();
    }

    /**
     * Saves a user with id 7 and a "token" file holding "tk7"; tabs shown afterwards append
     * "?token=tk7" to their address.
     */
    private static void logIn(MainActivity a) {
        Map<String, Object> user = new HashMap<>();
        user.put("id", 7);
        Global.saveUserInfo(a, user);
        Global.serializeData(a, "tk7", "token");
    }

    @Test
    public void eachTabShowsItsPageAddedOnceThenShownOrHidden() {
        MainActivity a = start();
        Fragment home = tab(a, HomeH5Fragment.class);
        assertEquals(h5.get("study"), url(home));
        assertTrue(a.findViewById(R.id.main_bottom_home).isSelected());

        tap(a, R.id.main_bottom_xuanke);
        Fragment xuanke = tab(a, XuanKeH5Fragment.class);
        assertEquals(h5.get("xuanke"), url(xuanke));
        assertTrue(home.isHidden() && a.findViewById(R.id.main_bottom_xuanke).isSelected());

        tap(a, R.id.main_bottom_home);
        assertSame(home, tab(a, HomeH5Fragment.class));
        assertTrue(!home.isHidden() && xuanke.isHidden());

        tap(a, R.id.main_bottom_me);
        // Logged out, tapping 我的 opens LoginActivity instead of adding the MeH5Fragment.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(tab(a, MeH5Fragment.class));

        logIn(a);
        tap(a, R.id.main_bottom_me);
        // Logged in, the same tap adds the tab, e.g. h5.get("me") + "?token=tk7".
        assertEquals(h5.get("me") + "?token=tk7", url(tab(a, MeH5Fragment.class)));
        assertTrue(home.isHidden() && a.findViewById(R.id.main_bottom_me).isSelected());
    }

    @Test
    public void theSavedUserAndTokenAreRestoredOnStart() {
        Map<String, Object> user = new HashMap<>();
        user.put("id", 3);
        user.put("token", "tk3");
        // Written under "userinfo" before the activity exists, so the restore during start has
        // something to read.
        Global.serializeData(RuntimeEnvironment.getApplication(), user, "userinfo");
        MainActivity a = start();
        assertEquals(3, Global.USERINFOMAP.get("id"));
        assertEquals("tk3", Global.readSerializeData(a, "token"));

        // Second round: the user map has no token and the token file is deleted, and after another
        // start Global.USERINFOMAP stays null, so such a user is not restored.
        user.remove("token");
        a.deleteFile("token");
        Global.serializeData(a, user, "userinfo");
        start();
        assertNull(Global.USERINFOMAP);
    }

    @Test
    public void messageEventsReloadTheCurrentTabOrEndTheSession() {
        MainActivity a = start();
        logIn(a);
        tap(a, R.id.main_bottom_xuanke);
        Fragment home = tab(a, HomeH5Fragment.class);
        Fragment xuanke = tab(a, XuanKeH5Fragment.class);
        for (int tag : new int[]{4, 5}) {
            // Loading a javascript: URL first changes the last loaded URL, so the check below can
            // only pass if the event really reloaded the page.
            web(xuanke).execJsUrl("javascript:void(0)");
            EventBus.getDefault().post(new MessageEvent(tag));
            assertEquals(h5.get("xuanke") + "?token=tk7", url(xuanke));
        }
        // Tags 4 and 5 reload only the current tab; home keeps the address it loaded before login,
        // without a token.
        assertEquals(h5.get("study"), url(home));

        EventBus.getDefault().post(new MessageEvent(6));
        // The looper is drained because part of what tag 6 triggers runs later on it; afterwards
        // the user and token file are gone and the home tab is shown at index 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Global.USERINFOMAP);
        assertNull(Global.readSerializeData(a, "token"));
        assertTrue(!home.isHidden() && xuanke.isHidden());
        assertEquals(0, BaseFragmentActivity.mCurrentIndex);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity a = start();
        // The first back press only shows the exit tip; the second, right after it, finishes the
        // activity and kills the process, which ShadowProcess records.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.exit_app_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void tabsMadeBeforeTheAddressMapLoadItWhenShownLoggedIn() {
        // An empty map at start gives the tabs created then no address; once the real map is
        // restored, tapping each tab must load its address with the token, e.g. h5.get("xuanke") +
        // "?token=tk7".
        Global.H5Map = new HashMap<>();
        MainActivity a = start();
        logIn(a);
        tap(a, R.id.main_bottom_xuanke);
        tap(a, R.id.main_bottom_me);
        Global.H5Map = h5;
        String[] keys = {"study", "xuanke", "me"};
        int[] ids = {R.id.main_bottom_home, R.id.main_bottom_xuanke, R.id.main_bottom_me};
        Class<?>[] tabs = {HomeH5Fragment.class, XuanKeH5Fragment.class, MeH5Fragment.class};
        for (int i = 0; i < 3; i++) {
            tap(a, ids[i]);
            assertEquals(h5.get(keys[i]) + "?token=tk7", url(tab(a, tabs[i])));
        }
    }
}
