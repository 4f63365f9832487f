/*
 * Opens a WebPage, triggers its "share" action with a callback name and a JSON payload, then taps
 * a target in the share popup and checks the result: the clipboard, a toast, a saved file, or the
 * JavaScript callback URL the page last loaded. Tencent.setReply decides what the QQ share gets
 * back; with no reply set, the share ends as cancelled. tearDown resets that reply and Glide so
 * neither carries into the next test.
 */
package com.dalnoren.xinyann.view.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.TestBackend;
import com.dalnoren.xinyann.WebPage;
import com.dalnoren.xinyann.data.Global;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The page's share: the share sheet, its targets and the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {
    /**
     * The test compares the bytes saved by the image share with Base64.decode of this string.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    private static final String TEXT = "{\"title\":\"好课\",\"content\":\"一起学\",\"url\":\"http://x/p\"}";
    private WebPage page;

    @Before
    public void setUp() {
        page = WebPage.open();
    }

    @After
    public void tearDown() {
        Tencent.setReply(null);
        // Glide keeps a process-wide singleton; tearing it down keeps one Robolectric test's
        // instance out of the next.
        Glide.tearDown();
    }

    @Test
    public void copyPutsTitleContentAndUrlOnTheClipboard() {
        page.action("share", "cbCopy", TEXT);
        page.popupView(R.id.tv_share_copye).performClick();
        ClipboardManager cm = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("好课&一起学&http://x/p", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Once a target is tapped its view can no longer be found, so the sheet has closed.
        assertNull(page.popupView(R.id.tv_share_copye));
    }

    @Test
    public void weChatTargetsCallThePageBack() {
        page.action("share", "cbWx", TEXT);
        page.popupView(R.id.tv_share_wechat).performClick();
        // WeChat and Moments call the page back as soon as they are tapped, without waiting for
        // any reply, so the URL is checked at once.
        assertEquals("javascript:c3_navtive_user.callback('cbWx')", page.lastUrl());
        page.action("share", "cbMoments", TEXT);
        page.popupView(R.id.tv_share_moments).performClick();
        assertEquals("javascript:c3_navtive_user.callback('cbMoments')", page.lastUrl());
    }

    @Test
    public void qqAnswersCancelUnlessAReplyIsSetThenThePageIsCalledBack() {
        page.action("share", "cbQQ", TEXT);
        page.popupView(R.id.tv_share_qq).performClick();
        // With no reply set the QQ share reports a cancel as a toast, and the page gets no
        // callback.
        assertTrue(TestBackend.waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(page.lastUrl().contains("cbQQ"));

        Tencent.setReply("{\"ret\":0}");
        page.action("share", "cbZone", TEXT);
        page.popupView(R.id.tv_share_qqzone).performClick();
        assertTrue(TestBackend.waitFor(() -> page.lastUrl().equals("javascript:c3_navtive_user.callback('cbZone')"), 10000));
    }

    @Test
    public void anImageShareSavesTheBase64PictureFirst() throws Exception {
        Tencent.setReply("{\"ret\":0}");
        page.action("share", "cbImg", "{\"type\":\"img\",\"thumb\":\"data:image/png;base64," + PNG + "\"}");
        // The share action alone, before any target is tapped, writes exactly one file to the
        // share folder under Global.getPath.
        File[] saved = new File(Global.getPath(page.activity), "share").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertArrayEquals(Base64.decode(PNG, Base64.DEFAULT), Files.readAllBytes(saved[0].toPath()));

        page.popupView(R.id.tv_share_qq).performClick();
        assertTrue(TestBackend.waitFor(() -> page.lastUrl().equals("javascript:c3_navtive_user.callback('cbImg')"), 10000));
    }
}
