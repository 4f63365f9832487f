package com.dalnoren.xinyann.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.TestBackend;
import com.dalnoren.xinyann.data.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateUtilsTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // The backend settings live outside the test, so they are put back to the optional update
        // for the next test.
        setVersion("1", "download/xinyann-1.0.1.apk");
    }

    /** The backend's version data (settings version.enforce / version.downloadurl). */
    private static void setVersion(String enforce, String downloadUrl) {
        TestBackend.setSetting("version.enforce", enforce);
        TestBackend.setSetting("version.downloadurl", downloadUrl);
    }

    /** Runs the check against the backend's version data; the dialog it showed, or null. */
    private AlertDialog check(String enforce, String downloadUrl) throws Exception {
        setVersion(enforce, downloadUrl);
        // Clearing FORCE_UPDATE first lets the wait below tell the new reply apart from a value
        // left by an earlier check.
        Constants.FORCE_UPDATE = null;
        new VersionUpdateUtils(activity).checkUpdate();
        // The check completes asynchronously; this polls for up to 10 seconds until the reply's
        // enforce value has been stored.
        assertTrue(TestBackend.waitFor(() -> enforce.equals(Constants.FORCE_UPDATE), 10000));
        // Runs the posted UI work so that any dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be one from an earlier check, so only a dialog that is showing
        // counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Registers an activity that answers ACTION_VIEW on the download URL, so the update button
     * finds a target instead of showing the no-browser toast.
     */
    private void installBrowser() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.applicationInfo.packageName = "com.example.browser";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APK_URL)), browser);
    }

    @Test
    public void noDialogWhenNotNeededOrNoLink() throws Exception {
        assertNull(check("0", "download/xinyann-1.0.1.apk"));
        // The relative download path is joined to the backend base to form APK_URL.
        assertEquals("http://127.0.0.1:18089/download/xinyann-1.0.1.apk", Constants.APK_URL);
        // Enforce 1 with an empty link shows no dialog.
        assertNull(check("1", ""));
    }

    @Test
    public void optionalDialogClosesOrOpensTheDownloadLink() throws Exception {
        AlertDialog dialog = check("1", "download/xinyann-1.0.1.apk");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.image_update_close).getVisibility());
        dialog.findViewById(R.id.image_update_close).performClick();
        assertFalse(dialog.isShowing());

        dialog = check("1", "download/xinyann-1.0.1.apk");
        // Installed after the dialog is up, because whether the link can open is decided when the
        // button is tapped.
        installBrowser();
        dialog.findViewById(R.id.btn_update).performClick();
        // The optional dialog closes once the link opens.
        assertFalse(dialog.isShowing());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Constants.APK_URL, view.getDataString());
    }

    @Test
    public void forcedDialogCannotBeClosed() throws Exception {
        AlertDialog dialog = check("2", "download/xinyann-1.0.1.apk");
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.image_update_close).getVisibility());
        // The divider next to the close button is hidden as well.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.view_update_line).getVisibility());

        // no app opens the link yet: a toast says so
        dialog.findViewById(R.id.btn_update).performClick();
        assertEquals("请先安装浏览器再下载安装使用", ShadowToast.getTextOfLatestToast());

        installBrowser();
        dialog.findViewById(R.id.btn_update).performClick();
        // The forced dialog keeps showing even after the download link opens.
        assertTrue(dialog.isShowing());
        assertEquals(Constants.APK_URL, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
