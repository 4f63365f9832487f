/*
 * Checks how the payonline action with payment alipay reacts to each PayTask result status. For
 * each status it checks the toast shown, whether the page is called back, whether the activity
 * finishes and whether a gotourl is loaded. Each test sets its status before paying, and tearDown
 * resets it to null so no status leaks into the next test.
 */
package com.dalnoren.xinyann.alipay;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.dalnoren.xinyann.TestBackend;
import com.dalnoren.xinyann.WebPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** payonline with payment alipay, through the PayTask stand-in (unpaid unless the test sets 9000 / 8000). */
@RunWith(RobolectricTestRunner.class)
public class AliPayUtilsTest {
    private WebPage page;

    @Before
    public void setUp() {
        page = WebPage.open();
    }

    @After
    public void tearDown() {
        PayTask.setResultStatus(null);
    }

    /**
     * gotourl is either "close" or a URL to load once payment succeeds.
     */
    private void pay(String callback, String order, String gotourl) {
        page.action("payonline", callback, "{\"payment\":\"alipay\",\"data\":\"" + order + "\",\"gotourl\":\"" + gotourl + "\"}");
    }

    /**
     * Polls for up to ten seconds because the payment result reaches the UI asynchronously.
     */
    private boolean toast(String text) {
        return TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void unpaidPendingAndEmptyOrdersNeverCallThePageBack() {
        // With no status set, the payment counts as failed.
        pay("cbNo", "app_id=1&biz_content=x", "close");
        assertTrue(toast("支付失败"));

        PayTask.setResultStatus("8000");
        pay("cbNo", "app_id=1&biz_content=x", "close");
        assertTrue(toast("支付结果确认中"));

        // An empty order is refused with a toast of its own, before any payment result is shown.
        pay("cbNo", "", "close");
        assertEquals("订单信息不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(page.lastUrl().contains("cbNo"));
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void paidWithCloseCallsThePageBackAndCloses() {
        // 9000 is the status these tests treat as paid.
        PayTask.setResultStatus("9000");
        pay("cbPaid", "app_id=1&biz_content=x", "close");
        assertTrue(toast("支付成功"));
        assertEquals("javascript:c3_navtive_user.callback('cbPaid')", page.lastUrl());
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void paidWithAUrlLoadsItAndClearsHistory() {
        PayTask.setResultStatus("9000");
        pay("cbPaid", "app_id=1&biz_content=x", "http://127.0.0.1:18089/h5/me.html");
        assertTrue(TestBackend.waitFor(() -> page.lastUrl().equals("http://127.0.0.1:18089/h5/me.html"), 10000));
        assertFalse(page.activity.isFinishing());
        // History is cleared later than the load, so the looper is moved on two seconds before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page.wasClearHistoryCalled());
    }
}
