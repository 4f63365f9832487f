/*
 * Opens a WebActivity on a local study page through the H5Pages helpers and tests its MyWebView.
 * Pulling at the top reloads the page and stays open until onPageFinished. Chosen error codes show
 * an error view whose tap reloads. A saved token is appended to the URL and sent in headers. Only
 * pages under the app's base reach the native bridge. Links for other apps start an activity or
 * show a toast. page(web) exposes the recorded loads, reloads and installed clients, and sys(web)
 * is the view those client callbacks receive.
 */
package com.dalnoren.xinyann.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalnoren.xinyann.H5Pages;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.activity.WebActivity;
import com.dalnoren.xinyann.data.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dalnoren.xinyann.H5Pages.BASE;
import static com.dalnoren.xinyann.H5Pages.follow;
import static com.dalnoren.xinyann.H5Pages.open;
import static com.dalnoren.xinyann.H5Pages.pull;
import static com.dalnoren.xinyann.H5Pages.page;
import static com.dalnoren.xinyann.H5Pages.sys;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MyWebView: pull-to-refresh, the load-error view, the token, links for other apps. */
@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {
    private WebActivity activity;
    private MyWebView web;

    @Before
    public void setUp() {
        // The page to show is passed as the url extra; the custom web view is then found in the
        // activity's layout.
        activity = open(new Intent().putExtra("url", BASE + "h5/study.html"));
        web = activity.findViewById(R.id.view_my_webview);
    }

    @Test
    public void pullingThePageAtItsTopReloadsIt() {
        // Scrolled 300 down, a pull is not at the top, so it does not reload.
        sys(web).scrollTo(0, 300);
        pull(web);
        assertEquals(0, page(web).getReloadInvocations());

        sys(web).scrollTo(0, 0);
        pull(web);
        assertEquals(1, page(web).getReloadInvocations());
        // the layout stays open until the page has loaded
        View content = web.findViewById(R.id.view_webview);
        // A positive offset means the pulled content is still shifted down.
        assertTrue(content.getTranslationY() > 0);
        page(web).getWebViewClient().onPageFinished(sys(web), BASE + "h5/study.html");
        assertEquals(0f, content.getTranslationY(), 0f);
    }

    @Test
    public void loadErrorsShowTheErrorViewThatReloadsOnTap() {
        View error = web.findViewById(R.id.error_webview);
        // -1 is WebViewClient.ERROR_UNKNOWN, which does not show the error view; -2, -6 and -8 are
        // host lookup, connect and timeout errors, which do.
        page(web).getWebViewClient().onReceivedError(sys(web), -1, "unknown", BASE);
        assertEquals(View.GONE, error.getVisibility());

        for (int code : new int[]{-2, -6, -8}) {
            page(web).getWebViewClient().onReceivedError(sys(web), code, "failed", BASE);
            assertEquals(View.VISIBLE, error.getVisibility());
            // The page frame hides while the error view is shown.
            assertEquals(View.GONE, web.findViewById(R.id.frame_webview_root).getVisibility());
        }
        error.findViewById(R.id.tv_webview_error_view).performClick();
        assertEquals(1, page(web).getReloadInvocations());
        // The tap starts a reload and shows the error view's progress bar.
        assertEquals(View.VISIBLE, error.findViewById(R.id.progressbar_web_load_error).getVisibility());

        page(web).getWebViewClient().onPageFinished(sys(web), BASE);
        // A finished load swaps the two views back.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.frame_webview_root).getVisibility());
    }

    @Test
    public void theSavedTokenGoesInTheUrlAndTheHeaders() {
        web.loadUrl(BASE + "h5/me.html");
        assertEquals(BASE + "h5/me.html", page(web).getLastLoadedUrl());
        // With no saved token the URL is unchanged and no token header is sent.
        assertNull(page(web).getLastAdditionalHttpHeaders().get("token"));

        Global.serializeData(activity, "tk1", "token");
        web.loadUrl(BASE + "h5/me.html");
        // With token tk1 saved, it is appended as a query parameter and also sent as a header,
        // along with a timestamp header.
        assertEquals(BASE + "h5/me.html?token=tk1", page(web).getLastLoadedUrl());
        assertEquals("tk1", page(web).getLastAdditionalHttpHeaders().get("token"));
        assertTrue(page(web).getLastAdditionalHttpHeaders().containsKey("timestamp"));
        web.loadUrl(BASE + "h5/me.html?a=1");
        // An existing query gets &token=tk1 appended, while a trailing ? takes token directly, so
        // me.html? becomes me.html?token=tk1 with no stray &.
        assertEquals(BASE + "h5/me.html?a=1&token=tk1", page(web).getLastLoadedUrl());
        web.loadUrl(BASE + "h5/me.html?");
        assertEquals(BASE + "h5/me.html?token=tk1", page(web).getLastLoadedUrl());
    }

    @Test
    public void theProgressBarHidesWhenThePageHasLoaded() {
        // Progress 100 hides the bar.
        page(web).getWebChromeClient().onProgressChanged(sys(web), 100);
        assertEquals(View.GONE, web.findViewById(R.id.progressbar_webview).getVisibility());
    }

    @Test
    public void onlyTheAppsOwnPagesReachTheBridge() {
        // An outside page is loaded as given.
        follow(web, "http://example.com/a.html");
        assertEquals("http://example.com/a.html", page(web).getLastLoadedUrl());
        // Before any app page has started, both the bridge call and the app-scheme link are
        // ignored, so the last loaded URL stays the outside page.
        H5Pages.appAction(web, "get_version", "cb_v", "{}");
        follow(web, "http://dalnoren-app/get_patt?callback=cb_p");
        assertEquals("http://example.com/a.html", page(web).getLastLoadedUrl());

        // Once a page under BASE has started, the bridge answers with a javascript: callback
        // carrying the callback name and the version string.
        page(web).getWebViewClient().onPageStarted(sys(web), BASE + "h5/study.html", null);
        H5Pages.appAction(web, "get_version", "cb_v", "{}");
        assertEquals("javascript:c3_navtive_user.callback('cb_v','1.0.0');", page(web).getLastLoadedUrl());
    }

    @Test
    public void linksForOtherAppsGoThroughThePlatformOrNameTheMissingApp() {
        // A tel: link starts an activity carrying the same Uri.
        follow(web, "tel:10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("tel:10086"), call.getData());

        // With no app installed for these schemes, a toast names the missing app, and no activity
        // is started.
        follow(web, "weixin://dl/business/?t=abc");
        assertEquals("请检查是否安装了\"微信\"", ShadowToast.getTextOfLatestToast());
        follow(web, "alipays://platformapi/startapp?appId=1");
        assertEquals("请检查是否安装了\"支付宝\"", ShadowToast.getTextOfLatestToast());
        follow(web, "tencent://message/?uin=12345");
        assertEquals("请检查是否安装了QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
