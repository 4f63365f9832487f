/*
 * Shows the remind dialog twice and the confirm-only dialog once, tapping confirm, then cancel,
 * then confirm. It checks that the listener hears exactly one matching callback per tap, in order.
 */
package com.dalnoren.xinyann.utils;

import android.app.Activity;
import android.os.Looper;

import com.dalnoren.xinyann.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The remind and confirm-only dialogs: each button reaches the listener once, as what it is. */
@RunWith(RobolectricTestRunner.class)
public class RemindDialogUtilsTest {

    @Test
    public void confirmReportsOnlyConfirmAndCancelOnlyCancel() {
        List<String> heard = new ArrayList<>();
        RemindDialogUtils utils = new RemindDialogUtils(Robolectric.buildActivity(Activity.class).setup().get());
        utils.setOnConfirmClickListener(new RemindDialogUtils.OnConfirmClickListener() {
            @Override
            public void onConfirmed() {
                heard.add("confirmed");
            }

            @Override
            public void onCanceled() {
                heard.add("canceled");
            }
        });

        // tap acts on the most recent dialog, so each tap must follow its own show.
        utils.showRemindDialog("删除这条记录？");
        tap(R.id.tv_remind_confirm);
        utils.showRemindDialog("删除这条记录？");
        tap(R.id.tv_remind_cancel);
        utils.showConfirmDialog("已提交", true);
        tap(R.id.tv_remind_confirm);
        // A doubled or swapped callback would lengthen or reorder this list.
        assertEquals(Arrays.asList("confirmed", "canceled", "confirmed"), heard);
    }

    private static void tap(int id) {
        // Clicks inside the most recently shown dialog, then runs pending main-looper work so any
        // posted callback or dismiss finishes before the next step.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
