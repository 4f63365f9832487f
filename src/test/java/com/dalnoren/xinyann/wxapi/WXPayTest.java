/*
 * Opens a WebPage, starts a WeChat pay through its "payonline" action, and builds
 * WXPayEntryActivity. Each test then feeds that activity PayResp objects through reply and checks
 * four things: the result text, the latest toast, the page's last loaded URL, and which activities
 * are finishing. reply drains the main looper after each response. idleFor moves the looper clock
 * forward, so the entry activity's delayed finish can be seen.
 */
package com.dalnoren.xinyann.wxapi;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.TestBackend;
import com.dalnoren.xinyann.WebPage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * payonline with payment weixin: WXPayUtils sends the PayReq through the WeChat SDK; the WeChat app is
 * absent, so its reply reaches WXPayEntryActivity.onResp as the SDK would hand it.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayTest {
    private WebPage page;
    private WXPayEntryActivity entry;

    @Before
    public void setUp() {
        page = WebPage.open();
        // With gotourl set to "close", a successful pay calls back cbWx and finishes the page's
        // activity. With an http address, the last test shows the page loads that address and
        // stays open.
        page.action("payonline", "cbWx", "{\"payment\":\"weixin\",\"gotourl\":\"close\",\"partnerid\":\"p1\","
                + "\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}");
        entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
    }

    /** A pay left open stays the process's current pay; end it so that the next test's app starts with none. */
    @After
    public void tearDown() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("paycomplete"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void reply(int errCode) {
        PayResp resp = new PayResp();
        // These are the WeChat SDK result codes: 0 for success, -1 for an error, -2 for a cancel
        // by the user.
        resp.errCode = errCode;
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String state() {
        return ((TextView) entry.findViewById(R.id.tv_wx_payresult_state)).getText().toString();
    }

    @Test
    public void successReachesThePayListenerAndThePage() {
        reply(0);
        assertEquals("支付成功，返回中...", state());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:c3_navtive_user.callback('cbWx')", page.lastUrl());
        assertTrue(page.activity.isFinishing());
        // The entry activity finishes only after a delay; 1500 ms of looper time is enough for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void anActionWhileThePayIsOpenDoesNotTakeItsCallback() {
        // An action started while the pay is still open does not replace the pay's callback, so
        // cbV never takes cbWx's place.
        page.action("get_version", "cbV", "{}");
        reply(0);
        assertEquals("javascript:c3_navtive_user.callback('cbWx')", page.lastUrl());
    }

    @Test
    public void cancelAndErrorShowTheirTextsAndNeverCallThePage() {
        reply(-1);
        assertEquals("支付失败：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。", state());
        // After an error the entry activity stays open and the page is not finished.
        assertFalse(entry.isFinishing());

        reply(-2);
        assertEquals("支付取消，返回中...", state());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(entry.isFinishing());
        // A cancel finishes only the entry activity; the page gets no cbWx callback and stays
        // open.
        assertFalse(page.lastUrl().contains("cbWx"));
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void aCancelledPayDoesNotActOnTheNextPaidOne() {
        // The cancel must end the first pay completely, so that the later success follows the
        // second pay's gotourl instead of the first pay's close and cbWx.
        reply(-2);
        String gotourl = "http://127.0.0.1:" + TestBackend.PORT + "/h5/paid.html";
        page.action("payonline", "cbWx2", "{\"payment\":\"weixin\",\"gotourl\":\"" + gotourl + "\",\"partnerid\":\"p1\","
                + "\"prepayid\":\"wx2\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n2\",\"timestamp\":\"1700000001\",\"sign\":\"s2\"}");
        reply(0);
        assertEquals(gotourl, page.lastUrl());
        assertFalse(page.activity.isFinishing());
    }
}
