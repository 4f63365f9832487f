/*
 * Launches StartActivity with a launcher intent under Robolectric, after starting the local
 * backend and granting storage and coarse location permissions. It then steps the main looper 100
 * ms at a time for up to 30 simulated seconds. At each step it prints the visible text of the
 * showing dialog, or of the screen, whenever that text changes, and it taps the agree button while
 * the agreement dialog is shown. It stops once the screen asks to start MainActivity, which it
 * then builds and prints. texts() walks a view tree depth-first and collects the text of visible
 * text views and the last URL of web views.
 */
package com.dalnoren.xinyann;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalnoren.xinyann.activity.MainActivity;
import com.dalnoren.xinyann.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does, with Robolectric as its host and the backend stand-in running,
 * and prints what each screen shows as time passes. Not part of the test suite (README: "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        TestBackend.start();
        // Granted before launch, so the screen starts with these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() runs create, start and resume and makes the window visible, so its views can be
        // read right away.
        Activity screen = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        String last = "";
        // 301 steps of 100 ms of looper time, covering 0.0 s to 30.0 s.
        for (int tenths = 0; tenths <= 300; tenths++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog is reported only while it is showing; once the latest dialog is dismissed,
            // the screen's own text is read instead.
            boolean dialogShown = dialog != null && dialog.isShowing();
            String now = screen.getClass().getSimpleName() + ": "
                    + (dialogShown ? "[dialog] " + texts(dialog.getWindow().getDecorView()) : texts(screen.getWindow().getDecorView()));
            // Only changes are printed, so a screen that stays the same for many steps prints
            // once.
            if (!now.equals(last)) {
                System.out.printf("%5.1f s  %s%n", tenths / 10.0, now);
                last = now;
            }
            // The button is tapped on every step while the dialog shows it; once the dialog
            // closes, this branch stops firing.
            if (dialogShown && dialog.findViewById(R.id.tv_polic_agree) != null) {
                System.out.println("         (tapping 同意 on the agreement)");
                dialog.findViewById(R.id.tv_polic_agree).performClick();
            }
            // Taking the next started intent removes it from the queue; a start of any activity
            // other than MainActivity is dropped and the same screen stays in use.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                // Lets the work that MainActivity has posted run once before its text is printed.
                shadowOf(Looper.getMainLooper()).idle();
                System.out.printf("%5.1f s  MainActivity: %s%n", tenths / 10.0, texts(screen.getWindow().getDecorView()));
                return;
            }
            // Advances the looper's clock by 100 ms, running timers and posted tasks that fall
            // due; the real 20 ms sleep gives work on other threads time to finish and post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("MainActivity was not reached in 30 s");
    }

    private static String texts(View view) {
        // Hidden and gone subtrees add nothing to the output.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof WebView) {
            // A web view's page content is not made of text views, so its last loaded URL is shown
            // instead.
            out.append("[page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
