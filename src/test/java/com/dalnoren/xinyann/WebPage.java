package com.dalnoren.xinyann;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.dalnoren.xinyann.activity.Accounts;
import com.dalnoren.xinyann.activity.WebActivity;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.view.MyWebView;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * A WebActivity showing a backend page, driven as its page drives it: actions go to CocoObj.AppAction
 * and the page's callbacks are read off the system WebView under the X5 one.
 */
public final class WebPage {
    public final WebActivity activity;
    private final android.webkit.WebView sysWebView;

    private WebPage(WebActivity activity) {
        this.activity = activity;
        // The system WebView is taken as the X5 WebView's first child. All shadow reads below go
        // through it.
        this.sysWebView = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.view_webview)).getChildAt(0);
    }

    public static WebPage open() {
        TestBackend.start();
        // Logged out, as a fresh start is: while a user is logged in MyWebView copies a cookie that may be
        // null, which Robolectric's CookieManager throws on (and X5 keeps it pending for every later WebView)
        Global.USERINFOMAP = null;
        com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookie();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://127.0.0.1:" + TestBackend.PORT + "/h5/study.html");
        return new WebPage(Robolectric.buildActivity(WebActivity.class, intent).setup().get());
    }

    /** What the page sends: CocoObj.AppAction({protocol, callback, data}). */
    public void action(String protocol, String callback, String dataJson) {
        String json = "{\"protocol\":\"" + protocol + "\",\"callback\":\"" + callback + "\",\"data\":" + dataJson + "}";
        ((MyWebView.getHtmlObject) shadowOf(sysWebView).getJavascriptInterface("CocoObj")).AppAction(json);
        // Idles the main looper so whatever the action posted has run before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public String lastUrl() {
        // When nothing has loaded yet, String.valueOf gives the text "null", not a null reference.
        return String.valueOf(shadowOf(sysWebView).getLastLoadedUrl());
    }

    public boolean wasClearHistoryCalled() {
        return shadowOf(sysWebView).wasClearHistoryCalled();
    }

    /** The view with this id in any window the activity added (popups). */
    public View popupView(int id) {
        // Popups are added as separate windows, so the activity's own view tree does not contain
        // them.
        ShadowWindowManagerImpl wm = Shadow.extract((WindowManager) activity.getWindowManager());
        for (View root : wm.getViews()) {
            View v = root.findViewById(id);
            // Only attached views count, so a dismissed popup still listed by the window manager
            // is skipped.
            if (v != null && v.isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    /** Posts to the backend from the test thread with this token; the reply body. */
    public static String post(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.PORT + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", token);
        c.setDoOutput(true);
        // Sends an empty body. Closing the stream completes it before the response code is read.
        c.getOutputStream().close();
        // For codes of 400 and up, getInputStream throws, so the error stream is read instead. The
        // "\A" delimiter reads the whole body as one token, and an empty body gives "".
        try (Scanner s = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** A new user on the backend; its token. */
    @SuppressWarnings("unchecked")
    public static String newUserToken() throws Exception {
        // A fresh phone, so the backend's in-memory users from other tests never clash with this
        // one.
        String body = Accounts.register(Accounts.freshPhone(), "secret1", null, null);
        Map<String, Object> response = (Map<String, Object>) new Gson().fromJson(body, Map.class).get("response");
        // The token sits at response.userinfo.token in the register reply.
        return (String) ((Map<String, Object>) response.get("userinfo")).get("token");
    }
}
