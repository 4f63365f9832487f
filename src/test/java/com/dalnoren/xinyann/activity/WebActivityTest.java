/*
 * Opens WebActivity with different intents through the H5Pages helpers and checks what the
 * activity makes of them. The checks cover which URL its MyWebView loads, how the top-bar title
 * follows the intent and then the page, and which URL flags hide the header or block
 * pull-to-refresh. They also cover how a page's right_button_item menu is drawn and calls back,
 * and which result code from a child page triggers a reload. page and sys reach the shadow and the
 * platform WebView inside MyWebView, appAction and follow feed the page bridge, and pull simulates
 * the refresh gesture. The reload count on the shadow shows whether a refresh happened.
 */
package com.dalnoren.xinyann.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.TestBackend;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.view.MyWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dalnoren.xinyann.H5Pages.BASE;
import static com.dalnoren.xinyann.H5Pages.appAction;
import static com.dalnoren.xinyann.H5Pages.follow;
import static com.dalnoren.xinyann.H5Pages.open;
import static com.dalnoren.xinyann.H5Pages.page;
import static com.dalnoren.xinyann.H5Pages.pull;
import static com.dalnoren.xinyann.H5Pages.sys;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** WebActivity: the intent's page and title, the URL's header and refresh flags, the page's top-bar menu, reload on 104. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * The custom web view that every helper call in this class is given.
     */
    private static MyWebView web(WebActivity a) {
        return a.findViewById(R.id.view_my_webview);
    }

    @Test
    public void loadsTheIntentsPageWithItsTitleThenThePagesTitle() {
        // The intent's title extra is shown until the page reports a title of its own.
        WebActivity a = open(new Intent().putExtra("url", BASE + "h5/study.html").putExtra("title", "学习"));
        TextView title = a.findViewById(R.id.tv_topbar_title);
        assertEquals(BASE + "h5/study.html", page(web(a)).getLastLoadedUrl());
        assertEquals("学习", title.getText().toString());

        page(web(a)).getWebChromeClient().onReceivedTitle(sys(web(a)), "课程详情");
        assertEquals("课程详情", title.getText().toString());
        // A title that looks like a host and path is not shown; the app name replaces it.
        page(web(a)).getWebChromeClient().onReceivedTitle(sys(web(a)), "m.dalnoren.com/course/1");
        assertEquals(a.getString(R.string.app_name), title.getText().toString());
    }

    @Test
    public void urlFlagsHideTheTitleRowAndStopPullToRefresh() {
        // Paired by index: noheader 1 and 2 hide the title row, 3 leaves it visible.
        int[] expected = {View.GONE, View.GONE, View.VISIBLE};
        String[] noheader = {"1", "2", "3"};
        for (int i = 0; i < noheader.length; i++) {
            WebActivity a = open(new Intent().putExtra("url", BASE + "h5/me.html?noheader=" + noheader[i]));
            // The noheader value is the assertion message, so a failure names the flag that broke.
            assertEquals(noheader[i], expected[i], a.findViewById(R.id.linear_webview_title).getVisibility());
        }
        WebActivity banned = open(new Intent().putExtra("url", BASE + "h5/me.html?ban_refresh=1"));
        // With ban_refresh=1 the pull gesture must never reach reload.
        pull(web(banned));
        assertEquals(0, page(web(banned)).getReloadInvocations());
    }

    @Test
    public void thePagesRightMenuReachesTheTopBarAndCallsThePageBack() {
        WebActivity a = open(new Intent().putExtra("url", BASE + "h5/me.html"));
        ViewGroup right = a.findViewById(R.id.relative_topbar_right);

        appAction(web(a), "right_button_item", "cb_menu", "[{\"title\":\"保存\",\"returnTag\":\"save\"}]");
        // The menu is built in a posted task, so the main looper is run before the child view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("保存", ((TextView) right.getChildAt(0)).getText().toString());
        right.performClick();
        // The returnTag comes back as JSON escaped inside the JavaScript string argument.
        assertEquals("javascript:c3_navtive_user.callback(\"cb_menu\",\"{\\\"returnTag\\\":\\\"save\\\"}\");",
                page(web(a)).getLastLoadedUrl());

        // A title of "add" is drawn as an icon instead of text, which the test checks through the
        // drawable's resource id.
        appAction(web(a), "right_button_item", "cb_add", "[{\"title\":\"add\",\"returnTag\":\"follow\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        ImageView add = (ImageView) right.getChildAt(0);
        assertEquals(R.drawable.pic_add_guanzhu_icon, shadowOf(add.getDrawable()).getCreatedFromResId());
        add.performClick();
        assertTrue(page(web(a)).getLastLoadedUrl().contains("callback(\"cb_add\",\"{\\\"returnTag\\\":\\\"follow\\\"}\")"));
    }

    @Test
    public void result104ToRequest103ReloadsThePage() {
        WebActivity a = open(new Intent().putExtra("url", BASE + "h5/study.html"));
        // Target blank opens a new activity for result instead of navigating in place.
        appAction(web(a), "gotopage", "", "{\"url\":\"" + BASE + "h5/me.html\",\"target\":\"blank\"}");
        Intent opened = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BASE + "h5/me.html", opened.getStringExtra("url"));

        // RESULT_OK leaves the page alone; only result code 104 reloads it, exactly once.
        shadowOf(a).receiveResult(opened, android.app.Activity.RESULT_OK, null);
        assertEquals(0, page(web(a)).getReloadInvocations());
        shadowOf(a).receiveResult(opened, 104, null);
        assertEquals(1, page(web(a)).getReloadInvocations());
    }

    @Test
    public void aTabsLinkOpensAPageWithoutHeaderWhenTheTabHidesIt() {
        WebActivity host = open(new Intent().putExtra("url", BASE + "h5/study.html"));
        // These two flags on the host view decide how a followed link opens; with the top bar
        // hidden, the child page opens with its top bar gone.
        web(host).setCurrWebLoadUrl(false);
        web(host).setHideTopbar(true);
        follow(web(host), BASE + "h5/xuanke.html");

        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        WebActivity a = open(opened);
        assertEquals(View.GONE, a.findViewById(R.id.topbar_my_webview).getVisibility());
        assertEquals(BASE + "h5/xuanke.html", page(web(a)).getLastLoadedUrl());
    }

    @Test
    public void aGamePageFromLoginPlatCannotBePulledToRefresh() throws Exception {
        // A stored token lets open_new_window with newtag ingame fetch the game address from the
        // backend.
        Global.serializeData(RuntimeEnvironment.getApplication(), com.dalnoren.xinyann.WebPage.newUserToken(), "token");
        WebActivity a = open(new Intent().putExtra("url", BASE + "h5/study.html"));
        appAction(web(a), "open_new_window", "", "{\"newtag\":\"ingame\",\"playtype\":\"chess\",\"gamecode\":\"g1\"}");
        // The game address arrives asynchronously, so the test polls until the activity has been
        // started.
        assertTrue(TestBackend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));

        Intent game = shadowOf(a).getNextStartedActivity();
        // Only the prefix is fixed, so more query parameters may follow; the URL is printed if the
        // check fails.
        assertTrue(game.getStringExtra("url"), game.getStringExtra("url").startsWith(BASE + "h5/game.html?playtype=chess&gamecode=g1"));
        WebActivity g = open(game);
        pull(web(g));
        assertEquals(0, page(web(g)).getReloadInvocations());
    }
}
