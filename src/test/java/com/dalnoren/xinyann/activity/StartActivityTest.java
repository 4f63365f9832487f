package com.dalnoren.xinyann.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.TestBackend;
import com.dalnoren.xinyann.data.Constants;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.fragment.HomeH5Fragment;
import com.dalnoren.xinyann.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Application app;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // the user's answer to the permission request (the host's part)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        Global.H5Map = null;
        Global.USERINFOMAP = null;
        Constants.INVITE_CODE = "";
        BaseFragmentActivity.mCurrentIndex = -1;
    }

    private static Intent launcher() {
        // MAIN with LAUNCHER is the intent a launcher sends to open the app.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Runs the clock (countdown) and the looper until StartActivity starts another screen. */
    private static Intent waitForStarted(StartActivity activity) {
        // A 20-second wall-clock limit; each round advances the looper clock by 200 ms so the
        // countdown ticks, and sleeps 10 ms so real time passes for work the looper clock does not
        // drive.
        long deadline = System.currentTimeMillis() + 20000;
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Returns null when nothing was started before the deadline; getNextStartedActivity also
        // consumes the intent it returns.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void agreementAccepted_countdownAndH5Map_openMainActivityOnFirstTab() {
        SPUtils.saveSetting(app, "xieyi_yinsi", "1");
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With the setting already "1", no dialog is shown and the skip view is visible at once.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, start.findViewById(R.id.relative_start_jump).getVisibility());

        Intent next = waitForStarted(start);
        assertNotNull("MainActivity not opened", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        // The address map came from the backend during the countdown, e.g. the "study" address
        // ends in "h5/study.html".
        assertTrue(Global.getH5Url("study").endsWith("h5/study.html"));

        // MainActivity is built from the intent StartActivity sent, so the first tab is checked as
        // it opens after launch: home visible, index 0, home button selected.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        Fragment home = main.get().getSupportFragmentManager().findFragmentByTag(HomeH5Fragment.class.getSimpleName());
        assertNotNull(home);
        assertTrue(home.isVisible());
        assertEquals(0, MainActivity.mCurrentIndex);
        assertTrue(main.get().findViewById(R.id.main_bottom_home).isSelected());
        assertFalse(main.get().findViewById(R.id.main_bottom_me).isSelected());
        main.pause().stop().destroy();
    }

    private Dialog firstRunDialog(StartActivity start) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("agreement dialog", dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.webview_xieyi));
        // nothing goes on before the answer
        assertEquals(View.GONE, start.findViewById(R.id.relative_start_jump).getVisibility());
        return dialog;
    }

    @Test
    public void firstRun_refusingTheAgreementClosesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
        Dialog dialog = firstRunDialog(start);

        // Refusing dismisses the dialog, finishes the screen, leaves the setting null and starts
        // nothing.
        dialog.findViewById(R.id.tv_polic_refuse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(start.isFinishing());
        assertNull(SPUtils.getSetting(app, "xieyi_yinsi"));
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void firstRun_agreeingStoresTheSettingAndGoesOn() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
        Dialog dialog = firstRunDialog(start);

        // Agreeing stores "1" and shows the skip view with text starting "跳过", while the screen
        // stays open.
        dialog.findViewById(R.id.tv_polic_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(start.isFinishing());
        assertEquals("1", SPUtils.getSetting(app, "xieyi_yinsi"));
        assertEquals(View.VISIBLE, start.findViewById(R.id.relative_start_jump).getVisibility());
        assertTrue(((TextView) start.findViewById(R.id.tv_start_jump)).getText().toString().startsWith("跳过"));
    }

    @Test
    public void wakeUpLinkWithInviteCode_setsInviteCode() {
        SPUtils.saveSetting(app, "xieyi_yinsi", "1");
        // The recom query parameter of the link becomes Constants.INVITE_CODE.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xinyann://open?recom=ABC123"));
        Robolectric.buildActivity(StartActivity.class, link).setup();
        assertEquals("ABC123", Constants.INVITE_CODE);

        // into a running task: the link is read and the screen closes at once
        ActivityController<StartActivity> again = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xinyann://open?recom=XYZ789&channel=web")));
        // With the screen not at the root of its task, create() alone already reads the new code
        // and finishes the screen.
        shadowOf(again.get()).setIsTaskRoot(false);
        again.create();
        assertEquals("XYZ789", Constants.INVITE_CODE);
        assertTrue(again.get().isFinishing());

        // a link without an invite code keeps it
        Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("xinyann://open?channel=web"))).setup();
        assertEquals("XYZ789", Constants.INVITE_CODE);
    }

    @Test
    public void intoRunningTaskWithoutAction_showsTheSplash() {
        SPUtils.saveSetting(app, "xieyi_yinsi", "1");
        // An empty intent into a task where the screen is not the root neither finishes it nor
        // skips the splash.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, new Intent());
        shadowOf(start.get()).setIsTaskRoot(false);
        start.setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(start.get().isFinishing());
        assertEquals(View.VISIBLE, start.get().findViewById(R.id.relative_start_jump).getVisibility());
    }

    @Test
    public void offline_countdownStillOpensMainActivity() {
        SPUtils.saveSetting(app, "xieyi_yinsi", "1");
        // With no active network the countdown still opens MainActivity, and H5Map stays null
        // because no map was loaded.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
        Intent next = waitForStarted(start);
        assertNotNull("MainActivity not opened", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(Global.H5Map);
    }

    @Test
    public void skipTappedTwice_opensMainActivityOnce() {
        SPUtils.saveSetting(app, "xieyi_yinsi", "1");
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
        // Waiting for the map first means the taps reach the screen after loading has finished.
        assertTrue(TestBackend.waitFor(() -> Global.H5Map != null, 10000));
        start.findViewById(R.id.relative_start_jump).performClick();
        start.findViewById(R.id.relative_start_jump).performClick();
        // Two taps start exactly one screen: the first read consumes the only intent, so the
        // second read is null.
        assertNotNull(shadowOf(start).getNextStartedActivity());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
