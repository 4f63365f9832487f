package com.dalnoren.xinyann;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalnoren.xinyann.activity.Accounts;
import com.dalnoren.xinyann.activity.WebActivity;

import com.dalnoren.xinyann.view.MyWebView;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Test helper for the web tabs and pages: the system WebView under MyWebView's X5 one, and the backend's H5 map. */
public final class H5Pages {
    /**
     * Same host and port as the shared server in TestBackend.
     */
    public static final String BASE = "http://127.0.0.1:" + TestBackend.PORT + "/";

    /** Starts WebActivity with this intent, as startActivity would. */
    public static WebActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), WebActivity.class);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** Pulls the page down by 400 px from near its top: the pull-to-refresh gesture. */
    public static void pull(MyWebView web) {
        View layout = web.findViewById(R.id.refreshlayout_view_webview);
        // Laid out at 1080 × 1600, so the touch coordinates below fall inside the layout.
        layout.layout(0, 0, 1080, 1600);
        long t = SystemClock.uptimeMillis();
        // Down at y 100, moves to 140, 300 and 500, then up at 500: 400 px down in all.
        float[] ys = {100, 140, 300, 500, 500};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // All events share down time t and come 20 ms apart. Each MotionEvent is new and never
            // recycled.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 200, ys[i], 0));
        }
    }

    /** Logged in, MyWebView copies the cookie of "cookie" to each page: Robolectric's CookieManager throws on null. */
    public static void giveCookie() {
        android.webkit.CookieManager.getInstance().setCookie("cookie", "sid=1");
    }

    /** The system WebView that the X5 WebView of this MyWebView falls back to. */
    public static android.webkit.WebView sys(MyWebView web) {
        // Assumes the system WebView is the first child of the current web view.
        return (android.webkit.WebView) ((ViewGroup) web.getCurrentWebview()).getChildAt(0);
    }

    public static ShadowWebView page(MyWebView web) {
        return shadowOf(sys(web));
    }

    /** What the page does: CocoObj.AppAction(json). */
    public static void appAction(MyWebView web, String protocol, String callback, String dataJson) {
        // dataJson is inserted raw, so it must itself be valid JSON, such as "{}". protocol and
        // callback are quoted without escaping, so they must hold no quotes.
        String json = "{\"protocol\":\"" + protocol + "\",\"callback\":\"" + callback + "\",\"data\":" + dataJson + "}";
        ((MyWebView.getHtmlObject) page(web).getJavascriptInterface("CocoObj")).AppAction(json);
    }

    /** A link the page follows: shouldOverrideUrlLoading of the system WebView's client. */
    public static void follow(MyWebView web, String url) {
        page(web).getWebViewClient().shouldOverrideUrlLoading(sys(web), url);
    }

    /** The H5 address map from the backend (what StartActivity stores in Global.H5Map). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> h5Map() throws Exception {
        TestBackend.start();
        // The map is the "response" field of the reply to api/index/h5url.
        return (Map<String, String>) new Gson().fromJson(Accounts.post("api/index/h5url", ""), Map.class).get("response");
    }
}
