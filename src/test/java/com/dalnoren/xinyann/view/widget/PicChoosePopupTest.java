/*
 * Runs PicChoosePopup on a plain AppCompatActivity under Robolectric and checks what each popup
 * kind shows and reports. The show helper gives each popup a listener that appends one word per
 * callback to the shared heard list, then drains the main looper, so the tests read views and
 * callbacks only after the popup's posted work has run. Views are read by resource id from the
 * popup's content view. The avatar test makes a real request with the token saved through
 * Global.serializeData, and polls with TestBackend.waitFor because its result arrives some time
 * after the click.
 */
package com.dalnoren.xinyann.view.widget;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.TestBackend;
import com.dalnoren.xinyann.WebPage;
import com.dalnoren.xinyann.data.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PicChoosePopup: its three kinds, its buttons, and the default-avatar request. */
@RunWith(RobolectricTestRunner.class)
public class PicChoosePopupTest {
    /**
     * setup() takes the activity through create, start and resume, and JUnit builds a new test
     * instance for each test method, so each test gets its own activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Shared by every popup shown in one test, in call order; the second test checks the exact
     * order across three popups.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * From the tests, type 0 is the avatar card, 1 is save or don't save, and 2 is video or photo.
     */
    private PicChoosePopup show(int type) {
        PicChoosePopup popup = new PicChoosePopup(activity, type);
        popup.setOnDoClickListener(new PicChoosePopup.OnDoClickListener() {
            public void onTakePic() { heard.add("take"); }
            public void onChoosePic() { heard.add("choose"); }
            public void onCancel() { heard.add("cancel"); }
            public void refreshAvatar() { heard.add("avatar"); }
        });
        popup.show();
        // Runs whatever the popup posted while showing, such as the background the first test
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    private static int visibility(PicChoosePopup popup, int id) {
        return popup.getContentView().findViewById(id).getVisibility();
    }

    /**
     * Casts to TextView, so an id that names another kind of view throws ClassCastException.
     */
    private static String text(PicChoosePopup popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void avatarCardIsBlurredAndTheSixthSlotOpensThePhotoChoice() {
        PicChoosePopup popup = show(0);
        assertEquals(View.VISIBLE, visibility(popup, R.id.cardview_picture_choose));
        assertEquals(View.GONE, visibility(popup, R.id.linear_picture_choose_bottom));
        assertEquals("拍照", text(popup, R.id.tv_picture_choose_take_pic));
        // The avatar row's background must already be a bitmap once show has idled the looper.
        assertTrue(popup.getContentView().findViewById(R.id.linear_picture_choose_avatars).getBackground() instanceof BitmapDrawable);

        // Unlike avatar slots 2 and 3 in the third test, the sixth slot leaves the popup open. It
        // reveals the bottom row and moves the card down by 170 dp, converted to pixels the same
        // way AutoSizeUtils does.
        popup.getContentView().findViewById(R.id.image_picture_choose_avatar_6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(popup, R.id.linear_picture_choose_bottom));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) popup.getContentView().findViewById(R.id.cardview_picture_choose).getLayoutParams();
        assertEquals(AutoSizeUtils.dp2px(activity, 170), lp.topMargin);
        assertTrue(popup.isShowing());
    }

    @Test
    public void saveAndMediaKindsAndTheirButtonsReachTheListener() {
        PicChoosePopup save = show(1);
        assertEquals("保存", text(save, R.id.tv_picture_choose_take_pic));
        assertEquals("不保存", text(save, R.id.tv_picture_choose_choose_pic));
        assertEquals(View.VISIBLE, visibility(save, R.id.linear_picture_choose_caogao));
        assertEquals(View.GONE, visibility(save, R.id.cardview_picture_choose));
        // In the save kind the second button is wired to onChoosePic, so this click adds "choose"
        // and also dismisses the popup.
        save.getContentView().findViewById(R.id.tv_picture_choose_choose_pic).performClick();
        assertFalse(save.isShowing());

        PicChoosePopup media = show(2);
        assertEquals("视频", text(media, R.id.tv_picture_choose_take_pic));
        assertEquals("照片", text(media, R.id.tv_picture_choose_choose_pic));
        assertEquals(View.GONE, visibility(media, R.id.linear_picture_choose_caogao));
        // The media kind's first button adds "take"; whether this popup closes is not checked.
        media.getContentView().findViewById(R.id.tv_picture_choose_take_pic).performClick();

        // A fresh popup for each click, so the cancel button and a tap on the root view each add
        // their own "cancel".
        show(2).getContentView().findViewById(R.id.btn_picture_choose_cancel).performClick();
        show(2).getContentView().findViewById(R.id.relative_picture_choose_root).performClick();
        assertEquals(Arrays.asList("choose", "take", "cancel", "cancel"), heard);
    }

    @Test
    public void anAvatarTapSavesItOnTheServerThenRefreshes() throws Exception {
        String token = WebPage.newUserToken();
        // Global.serializeData stores the token under "token" for the popup's request; the second
        // half stores a bad token there instead.
        Global.serializeData(activity, token, "token");
        PicChoosePopup popup = show(0);
        // Slot 3 maps to avatar03.png on the server. The popup closes on the click itself, before
        // any reply arrives.
        popup.getContentView().findViewById(R.id.image_picture_choose_avatar_3).performClick();
        assertFalse(popup.isShowing());
        assertTrue(TestBackend.waitFor(() -> heard.contains("avatar"), 10000));
        // Reads the profile back from the server to show the avatar was saved there, not only that
        // the callback ran.
        String info = WebPage.post("get_userinfo", token);
        assertTrue(info, info.contains("/uploads/avatar/avatar03.png"));

        // Clears the "avatar" left by the first half, so the last assert sees only what the
        // bad-token request produces.
        heard.clear();
        Global.serializeData(activity, "bad-token", "token");
        show(0).getContentView().findViewById(R.id.image_picture_choose_avatar_2).performClick();
        // With a token the server rejects, the app starts some activity instead of refreshing;
        // only the fact that one was started is checked.
        assertTrue(TestBackend.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null, 10000));
        assertTrue(heard.isEmpty());
    }
}
