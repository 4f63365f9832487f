/*
 * Drives the page's gallery actions end to end under Robolectric. Each test sends an action
 * through the WebPage helper and catches the picker intent the activity started. It answers that
 * intent with files written to the cache dir, then checks the progress dialog, the toasts and the
 * last URL loaded into the page. Uploads go to a local backend, so the tests poll with
 * TestBackend.waitFor and fetch the returned URLs to compare their bytes. setUp grants the camera
 * permission and opens a fresh page before every test, and the helpers at the end build the test
 * files and read the uploaded ones back.
 */
package com.dalnoren.xinyann.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ProgressBar;

import com.dalnoren.xinyann.TestBackend;
import com.dalnoren.xinyann.WebPage;
import com.dalnoren.xinyann.data.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** open_gallery → the platform picker → upload of each file → the page's callback; load_album. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityGalleryTest {
    /**
     * A fresh page for each test, set in setUp; its activity and lastUrl are what every assertion
     * reads.
     */
    private WebPage page;

    @Before
    public void setUp() {
        // Granted before the page opens, so open_gallery goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page = WebPage.open();
    }

    @Test
    public void chosenFilesAreUploadedInOrderAndThePageGetsTheirUrls() throws Exception {
        String token = WebPage.newUserToken();
        // need_nums of 3 is above 1, which needNumsAndFileTypePickTheKindOfChoice shows is what
        // turns on multiple choice.
        page.action("open_gallery", "cbUp", "{\"token\":\"" + token + "\",\"need_nums\":\"3\"}");
        // The token from the action's JSON is stored before the picker opens, so the upload that
        // follows can read it back.
        assertEquals(token, Global.readSerializeData(page.activity, "token"));
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        // The request code the activity gives the picker; receiveResult below answers this same
        // intent.
        assertEquals(188, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Different sizes and fill bytes let each fetched URL be matched to exactly one source
        // file, which is how the upload order is checked.
        byte[] a = fill(40000, 'a'), b = fill(30000, 'b');
        Intent reply = new Intent();
        // Two ClipData items model a multi-select reply; the first file is expected first in the
        // callback list.
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(file("a.jpg", a)));
        clip.addItem(new ClipData.Item(Uri.fromFile(file("b.jpg", b))));
        reply.setClipData(clip);
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, reply);
        // The dialog is taken right after the result arrives, because the later assertions check
        // it after it has closed.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The page is answered by loading this javascript: URL, with the file URLs comma-separated
        // between the prefix and the closing quote.
        String prefix = "javascript:c3_navtive_user.callback(\"cbUp\",\"";
        assertTrue(TestBackend.waitFor(() -> page.lastUrl().startsWith(prefix), 15000));
        // Takes the text from the end of the prefix up to the first quote-paren: prefix +
        // "u1,u2\");" gives ["u1", "u2"].
        String[] urls = page.lastUrl().substring(prefix.length(), page.lastUrl().indexOf("\");")).split(",");
        assertEquals(2, urls.length);
        assertArrayEquals(a, fetch(urls[0]));
        assertArrayEquals(b, fetch(urls[1]));
        // the bar followed the bytes really sent, up to the end of the last file
        assertEquals(100, ((ProgressBar) dialog.findViewById(android.R.id.progress)).getProgress());
        // The dialog is closed by the time the callback has been sent.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedUploadStopsTheChainAndIsReported() throws Exception {
        // The first file is zero bytes, so its upload fails and the chain must never reach the
        // second file.
        page.action("open_gallery", "cbFail", "{\"token\":\"" + WebPage.newUserToken() + "\",\"need_nums\":\"2\"}");
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        Intent reply = new Intent();
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(file("empty.jpg", new byte[0])));
        clip.addItem(new ClipData.Item(Uri.fromFile(file("c.jpg", fill(5000, 'c')))));
        reply.setClipData(clip);
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, reply);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();

        // Waits on the dialog rather than on the URL, since a failed chain never calls the page
        // back.
        assertTrue(TestBackend.waitFor(() -> !dialog.isShowing(), 15000));
        // The toast comes from the failed upload of the empty file.
        assertEquals("没有上传文件", ShadowToast.getTextOfLatestToast());
        assertFalse(page.lastUrl().contains("cbFail"));
    }

    @Test
    public void anUploadCutOffByTheNetworkIsReported() throws Exception {
        page.action("open_gallery", "cbOff", "{\"token\":\"" + WebPage.newUserToken() + "\",\"need_nums\":\"1\"}");
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        // The network is dropped after the picker opens but before the result arrives, so only the
        // upload meets the lost connection.
        shadowOf((ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("d.jpg", fill(5000, 'd')))));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();

        // A shorter wait than the other tests, since with no network the upload is expected to end
        // quickly.
        assertTrue(TestBackend.waitFor(() -> !dialog.isShowing(), 5000));
        assertFalse(page.lastUrl().contains("cbOff"));
    }

    @Test
    public void needNumsAndFileTypePickTheKindOfChoice() {
        // need_nums 1 gives a single-choice image picker.
        page.action("open_gallery", "cb1", "{\"need_nums\":\"1\"}");
        Intent single = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", single.getType());
        assertFalse(single.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));

        // file_type 1 switches the MIME type to video; with need_nums absent the choice stays
        // single.
        page.action("open_gallery", "cb2", "{\"file_type\":\"1\"}");
        Intent video = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals("video/*", video.getType());
        assertFalse(video.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));

        // is_shoot 1 starts no activity for result; assertNull holds because the two earlier
        // intents were already taken off the queue.
        page.action("open_gallery", "cb3", "{\"is_shoot\":\"1\"}");
        assertNull(shadowOf(page.activity).getNextStartedActivityForResult());
    }

    @Test
    public void anEmptyChoiceIsReported() {
        page.action("open_gallery", "cb", "{}");
        Intent pick = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        // An OK result with neither data nor ClipData counts as an empty choice and only produces
        // a toast.
        shadowOf(page.activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals("选择头像失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadAlbumShowsThePictureAtTheIndexInTheViewer() {
        // The pic list is comma-separated and index is zero-based, so index 1 picks the second
        // URL.
        page.action("load_album", "cb", "{\"pic\":\"http://x/1.png,http://x/2.png,http://x/3.png\",\"index\":\"1\"}");
        Intent view = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://x/2.png"), view.getData());
        assertEquals("image/*", view.getType());
    }

    /**
     * Returns size bytes, each the low byte of c, so fill(3, 'a') gives three bytes equal to 'a'.
     */
    private static byte[] fill(int size, char c) {
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) c);
        return bytes;
    }

    private static File file(String name, byte[] bytes) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /**
     * Reads the whole response body in 8 KB chunks; try-with-resources closes the stream even if a
     * read throws.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
