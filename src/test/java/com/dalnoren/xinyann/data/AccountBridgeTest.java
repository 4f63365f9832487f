/*
 * Exercises the account protocols sent to the CocoObj JavaScript interface of a WebActivity opened
 * on the local backend's me page. Each test calls AppAction by reflection, as page script would.
 * It then reads the last URL loaded into the inner platform WebView to see whether the named
 * callback ran. The Tencent and UserInfo replies are static and are reset in tearDown. The
 * LoginActivityTest event collector is registered on EventBus only for the length of a test.
 */
package com.dalnoren.xinyann.data;

import android.content.Intent;
import android.view.ViewGroup;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.TestBackend;
import com.dalnoren.xinyann.activity.LoginActivity;
import com.dalnoren.xinyann.activity.LoginActivityTest;
import com.dalnoren.xinyann.activity.WebActivity;
import com.dalnoren.xinyann.view.MyWebView;
import com.dalnoren.xinyann.wxapi.WXEntryActivity;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's account actions through CocoObj.AppAction: bind_third (qq / wechat) and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest {

    /**
     * Collects the tag of each event posted on the default EventBus while it is registered.
     */
    private final LoginActivityTest.Events events = new LoginActivityTest.Events();
    private WebActivity activity;
    private ShadowWebView page;

    @Before
    public void setUp() {
        TestBackend.start();
        EventBus.getDefault().register(events);
        // Cleared so cached user info from an earlier test cannot shape the bridge's answer.
        Global.USERINFOMAP = null;
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:" + TestBackend.PORT + "/h5/me.html");
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        MyWebView web = activity.findViewById(R.id.view_my_webview);
        // The first child of MyWebView's current web view is the platform WebView, whose shadow
        // records loaded URLs and JavaScript interfaces.
        page = shadowOf((android.webkit.WebView) ((ViewGroup) web.getCurrentWebview()).getChildAt(0));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        Tencent.setReply(null);
        UserInfo.setReply(null);
    }

    private void appAction(String json) throws Exception {
        // The interface object is looked up by the name the page uses, and AppAction is called
        // reflectively because its class is not referenced here.
        Object coco = page.getJavascriptInterface("CocoObj");
        coco.getClass().getMethod("AppAction", String.class).invoke(coco, json);
    }

    private boolean calledBack(String callback) {
        String url = page.getLastLoadedUrl();
        // Matches only the single-quote callback form whose first argument is this name; false
        // when nothing has been loaded yet.
        return url != null && url.startsWith("javascript:c3_navtive_user.callback('" + callback + "'");
    }

    @Test
    public void bindThirdQqCallsThePageBackWithTheAccount() throws Exception {
        // A login reply and then a profile reply; the callback must carry fields from both.
        Tencent.setReply(new JSONObject().put("openid", "qqbind1").put("access_token", "at1").put("expires_in", "7776000"));
        UserInfo.setReply(new JSONObject().put("nickname", "小红").put("figureurl_qq_2", "http://q.example/b.png"));
        appAction("{\"protocol\":\"bind_third\",\"callback\":\"cb_qq\",\"data\":{\"type\":\"qq\"}}");

        assertTrue(TestBackend.waitFor(() -> calledBack("cb_qq"), 10000));
        String url = page.getLastLoadedUrl();
        assertTrue(url, url.contains("qqbind1") && url.contains("小红") && url.contains("at1"));
    }

    @Test
    public void bindThirdQqCancelledCallsNothingBack() throws Exception {
        Tencent.setReply(null);
        String before = page.getLastLoadedUrl();
        appAction("{\"protocol\":\"bind_third\",\"callback\":\"cb_qq\",\"data\":{\"type\":\"qq\"}}");
        // Waits a fixed 300 ms on a condition that never holds, giving a wrongly sent callback
        // time to appear.
        TestBackend.waitFor(() -> false, 300);
        assertEquals(before, page.getLastLoadedUrl());
    }

    @Test
    public void bindThirdWechatCallsThePageBackWithTheCode() throws Exception {
        appAction("{\"protocol\":\"bind_third\",\"callback\":\"cb_wx\",\"data\":{\"type\":\"wechat\"}}");
        // The WeChat answer is handed to WXEntryActivity.onResp; errCode 0 is the case this test
        // expects to reach the page.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wxcode42";
        entry.onResp(resp);

        assertTrue(TestBackend.waitFor(() -> calledBack("cb_wx"), 10000));
        assertTrue(page.getLastLoadedUrl().contains("wxcode42"));
    }

    @Test
    public void logoutOpensLoginPostsEvent6AndCallsBack() throws Exception {
        appAction("{\"protocol\":\"logout\",\"callback\":\"cb_out\",\"data\":{}}");
        // The wait's result is ignored; the next line asserts the same condition, so a failure is
        // reported there.
        TestBackend.waitFor(() -> calledBack("cb_out"), 2000);

        assertTrue(calledBack("cb_out"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Exactly one event, tagged 6, is posted by logout.
        assertEquals(Arrays.asList(6), events.tags);
    }
}
