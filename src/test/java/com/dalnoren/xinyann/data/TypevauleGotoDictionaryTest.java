/*
 * Covers the page-to-app bridge of WebActivity one protocol at a time. Each test sends a protocol
 * either as CocoObj.AppAction JSON through action or as a dalnoren-app link through follow. It
 * then idles the main looper and reads what the activity did: the last URL loaded into the page,
 * toasts, dialogs, started activities, broadcasts and result codes. A fresh WebActivity on the me
 * page is opened before every test. Most assertions compare the callback URL exactly, including
 * its quoting and escaping, and dialogs are driven through Robolectric shadows by clicking their
 * buttons or items.
 */
package com.dalnoren.xinyann.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.activity.ChooseLocationActivity;
import com.dalnoren.xinyann.activity.LoginActivity;
import com.dalnoren.xinyann.activity.WebActivity;
import com.dalnoren.xinyann.view.EditTextItemView;
import com.dalnoren.xinyann.view.MyWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static com.dalnoren.xinyann.H5Pages.BASE;
import static com.dalnoren.xinyann.H5Pages.follow;
import static com.dalnoren.xinyann.H5Pages.open;
import static com.dalnoren.xinyann.H5Pages.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The page-to-app bridge: CocoObj.AppAction(json) and http://dalnoren-app/ links, each ending in the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class TypevauleGotoDictionaryTest {
    private WebActivity activity;
    private MyWebView web;

    @Before
    public void setUp() {
        activity = open(new Intent().putExtra("url", BASE + "h5/me.html"));
        web = activity.findViewById(R.id.view_my_webview);
    }

    /**
     * Idles the main looper after the call so UI work posted by the handler is finished before any
     * assertion.
     */
    private void action(String protocol, String callback, String data) {
        com.dalnoren.xinyann.H5Pages.appAction(web, protocol, callback, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after the click for the same reason, so the listener's callback URL has been loaded.
     */
    private static void click(android.view.View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastUrl() {
        return page(web).getLastLoadedUrl();
    }

    @Test
    public void aLinkReachesTheSameBranchesAndListenersAsAppAction() throws Exception {
        // In the link form, query parameters take the place of the JSON fields, and callback names
        // the function to call.
        follow(web, "http://dalnoren-app/get_version?callback=cb_v");
        // The version comes back as the second quoted argument.
        assertEquals("javascript:c3_navtive_user.callback('cb_v','1.0.0');", lastUrl());
        follow(web, "http://dalnoren-app/open_alert?msg=hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The target URL is URL-encoded so that its own query string survives as one parameter.
        follow(web, "http://dalnoren-app/gotopage?target=blank&url=" + URLEncoder.encode(BASE + "h5/xuanke.html?id=7", "utf-8"));
        Intent blank = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), blank.getComponent().getClassName());
        assertEquals(BASE + "h5/xuanke.html?id=7", blank.getStringExtra("url"));
        // isrefresh=1 finishes the activity with result code 104, the code WebActivityTest shows
        // triggers a reload in the opener.
        follow(web, "http://dalnoren-app/close_window?isrefresh=1");
        assertTrue(activity.isFinishing());
        assertEquals(104, shadowOf(activity).getResultCode());
    }

    @Test
    public void pagesAndWindows() {
        action("gotopage", "", "{\"url\":\"" + BASE + "h5/xuanke.html\",\"target\":\"self\"}");
        assertEquals(BASE + "h5/xuanke.html", lastUrl());
        // refresh_window reloads the current view once.
        action("refresh_window", "", "{}");
        assertEquals(1, page(web).getReloadInvocations());
        action("pull_refresh_window", "", "{}");
        // pull_refresh_window sends a broadcast instead of reloading, and it is the first
        // broadcast of this test.
        assertEquals("return_update_flag", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // newtag login starts LoginActivity but finishes this activity only after a delay, hence
        // the checks before and after one second.
        action("open_new_window", "", "{\"newtag\":\"login\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // close_open_new_window starts login again and calls the page back at once with no
        // argument.
        action("close_open_new_window", "cb_out", "{\"newtag\":\"login\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("javascript:c3_navtive_user.callback('cb_out')", lastUrl());
    }

    @Test
    public void alertsAndConfirmsCallBackOnOk() {
        // Paired by index with whether the dialog shows a cancel button: confirm and
        // open_confirm_dialog do, open_alert_dialog does not.
        String[] protocols = {"confirm", "open_alert_dialog", "open_confirm_dialog"};
        boolean[] cancel = {true, false, true};
        for (int i = 0; i < protocols.length; i++) {
            action(protocols[i], "cb_" + i, "{\"title\":\"提示\",\"msg\":\"确定吗\"}");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("确定吗", shadowOf(dialog).getMessage().toString());
            // getVisibility() == 0 means View.VISIBLE.
            assertEquals(protocols[i], cancel[i], dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == 0);
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            assertEquals("javascript:c3_navtive_user.callback('cb_" + i + "');", lastUrl());
        }
        // open_alert reads the message field, while the link form above used msg.
        action("open_alert", "", "{\"message\":\"已保存\"}");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promptsARadioListATextOrADate() throws Exception {
        // The option list is URL-encoded JSON, which the app decodes before parsing.
        String items = URLEncoder.encode("[{\"name\":\"男\",\"id\":\"1\"},{\"name\":\"女\",\"id\":\"2\"}]", "utf-8");
        action("prompt", "cb_r", "{\"format\":\"radio\",\"defaultValue\":\"2\",\"primaryValues\":\"" + items + "\"}");
        AlertDialog radio = ShadowAlertDialog.getLatestAlertDialog();
        // defaultValue 2 matches the id of the second item, so position 1 is checked.
        assertEquals(1, radio.getListView().getCheckedItemPosition());
        // Clicking an item answers with that item's id, not its name.
        shadowOf(radio).clickOnItem(0);
        assertEquals("javascript:c3_navtive_user.callback('cb_r','1');", lastUrl());

        action("prompt", "cb_t", "{\"format\":\"text\",\"defaultValue\":\"小明\"}");
        AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
        EditTextItemView edit = (EditTextItemView) shadowOf(text).getView();
        assertEquals("小明", edit.getText());
        ((EditText) edit.getChildAt(0)).setText("小红's");
        click(text.getButton(DialogInterface.BUTTON_POSITIVE));
        // The single quote comes back with a backslash before it, so it cannot end the JavaScript
        // string early.
        assertEquals("javascript:c3_navtive_user.callback('cb_t','小红\\'s');", lastUrl());

        action("prompt", "cb_d", "{\"format\":\"text\",\"type\":\"date\",\"defaultValue\":\"1990-05-06\"}");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 05 in 1990-05-06 shows as 4.
        assertEquals(4, date.getDatePicker().getMonth());
        // Confirming without a change returns the date in its original form.
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("javascript:c3_navtive_user.callback('cb_d','1990-05-06');", lastUrl());
    }

    @Test
    public void radioIdsMayBeNumbersOrHaveNoDefaultAndAnswerTheirOwnPrompt() throws Exception {
        // The ids here are JSON numbers, yet the answer is still their text.
        String items = URLEncoder.encode("[{\"name\":\"男\",\"id\":1},{\"name\":\"女\",\"id\":2}]", "utf-8");
        action("prompt", "cb_n", "{\"format\":\"radio\",\"defaultValue\":\"2\",\"primaryValues\":\"" + items + "\"}");
        AlertDialog radio = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, radio.getListView().getCheckedItemPosition());
        // A second action arrives while the radio dialog is open; the click below must still
        // answer cb_n, not cb_p.
        action("get_patt", "cb_p", "{}");
        shadowOf(radio).clickOnItem(0);
        assertEquals("javascript:c3_navtive_user.callback('cb_n','1');", lastUrl());

        items = URLEncoder.encode("[{\"name\":\"男\",\"id\":\"m\"},{\"name\":\"女\",\"id\":\"f\"}]", "utf-8");
        // With no defaultValue, the first item is checked.
        action("prompt", "cb_r", "{\"format\":\"radio\",\"primaryValues\":\"" + items + "\"}");
        radio = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, radio.getListView().getCheckedItemPosition());
        shadowOf(radio).clickOnItem(1);
        assertEquals("javascript:c3_navtive_user.callback('cb_r','f');", lastUrl());
    }

    @Test
    public void gotopageWithoutTargetAndAlbumWithoutIndexTakeTheirDefaults() {
        // With no target the action behaves like self, so the same view loads the URL.
        action("gotopage", "", "{\"url\":\"" + BASE + "h5/xuanke.html\"}");
        assertEquals(BASE + "h5/xuanke.html", lastUrl());
        // With no index, the first picture opens.
        action("load_album", "", "{\"pic\":\"http://127.0.0.1/a.jpg,http://127.0.0.1/b.jpg\"}");
        assertEquals("http://127.0.0.1/a.jpg", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void requestLogsCarryNeitherTheTokenNorTheBodies() {
        StringBuilder logs = new StringBuilder();
        // A java.util.logging handler on the OkHttpClient logger captures what is logged during
        // the game-address request.
        Logger okhttp = Logger.getLogger(okhttp3.OkHttpClient.class.getName());
        Handler handler = new Handler() {
            public void publish(LogRecord r) { logs.append(r.getMessage()).append('\n'); }
            public void flush() {}
            public void close() {}
        };
        okhttp.addHandler(handler);
        // A recognizable token value, so its absence from the logs can be checked.
        Global.serializeData(activity, "tk_secret", "token");
        action("open_new_window", "", "{\"newtag\":\"ingame\",\"playtype\":\"chess\",\"gamecode\":\"g1\"}");
        // The new activity starts only after the request has finished, so waiting for it also
        // waits for the logs.
        com.dalnoren.xinyann.TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        okhttp.removeHandler(handler);
        // The request path must appear, but neither the token, the playtype value nor a "code"
        // field may.
        assertTrue(logs.toString(), logs.toString().contains("login_plat") && !logs.toString().contains("tk_secret")
                && !logs.toString().contains("chess") && !logs.toString().contains("\"code\""));
    }

    @Test
    public void banRefreshOpensAPageThatCannotBePulled() {
        // ban_refresh opens the URL in a new activity for result with pull-to-refresh turned off.
        action("ban_refresh", "", "{\"url\":\"" + BASE + "h5/xuanke.html\",\"target\":\"blank\"}");
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        MyWebView banned = open(opened).findViewById(R.id.view_my_webview);
        com.dalnoren.xinyann.H5Pages.pull(banned);
        assertEquals(0, page(banned).getReloadInvocations());
    }

    @Test
    public void theCommentDialogRefusesEmptyInputAndSendsTheComment() {
        action("add_evas", "cb_e", "{\"content\":\"说点什么\"}");
        // The comment input is a platform DialogFragment, found by its tag.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("InputDialogFragment");
        EditText input = dialog.getView().findViewById(R.id.edit_input_dialog_content);
        assertEquals("说点什么", input.getHint().toString());
        // Sending with empty input shows a toast and leaves the dialog open.
        click(dialog.getView().findViewById(R.id.edit_input_dialog_send));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());

        input.setText("好课");
        click(dialog.getView().findViewById(R.id.edit_input_dialog_send));
        assertEquals("javascript:c3_navtive_user.callback('cb_e','好课');", lastUrl());
    }

    @Test
    public void dayNightModeAndMap() {
        // With night mode never set, the page is told day.
        action("get_patt", "cb_p", "{}");
        assertEquals("javascript:c3_navtive_user.callback('cb_p','day');", lastUrl());

        action("golocation", "", "{\"lat\":\"30.27\",\"lng\":\"120.15\",\"title\":\"西湖\"}");
        // With no map app able to handle the intent, only a toast appears.
        assertEquals("请检查是否安装了地图应用", ShadowToast.getTextOfLatestToast());
        ResolveInfo map = new ResolveInfo();
        map.activityInfo = new ActivityInfo();
        map.activityInfo.packageName = "com.autonavi.minimap";
        map.activityInfo.name = "Map";
        // The registered intent must equal the one the app builds from lat, lng and title, because
        // the resolver matches only this exact geo URI.
        Intent geo = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("geo:30.27,120.15?q=30.27,120.15(%E8%A5%BF%E6%B9%96)"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(geo, map);
        action("golocation", "", "{\"lat\":\"30.27\",\"lng\":\"120.15\",\"title\":\"西湖\"}");
        assertEquals(geo.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void getlocationReturnsThePlaceToThePage() {
        action("getlocation", "cb_loc", "{}");
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseLocationActivity.class.getName(), request.intent.getComponent().getClassName());
        // The request code is checked; the result below comes back with code 1004 and the place in
        // its extras.
        assertEquals(24, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, 1004, new Intent().putExtra("address", "西湖区")
                .putExtra("citycode", "330106").putExtra("lat", "30.27").putExtra("lng", "120.15"));
        // The keys come back in the order lat, lng, citycode, address, followed by returnTag
        // holding the callback name.
        assertEquals("javascript:c3_navtive_user.callback(\"cb_loc\",\"{\\\"lat\\\":\\\"30.27\\\",\\\"lng\\\":\\\"120.15\\\","
                + "\\\"citycode\\\":\\\"330106\\\",\\\"address\\\":\\\"西湖区\\\",\\\"returnTag\\\":\\\"cb_loc\\\"}\");", lastUrl());
    }
}
