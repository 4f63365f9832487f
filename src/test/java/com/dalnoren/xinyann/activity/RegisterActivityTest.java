/*
 * Tests RegisterActivity against the TestBackend started in setUp: requesting an SMS code, the
 * countdown on the code button, registering with the code the backend sent, a refused phone or
 * code, the order of field checks, and the skip and back buttons. An Events subscriber from
 * LoginActivityTest is registered on the default EventBus around each test and collects posted
 * tags in events.tags, so tests can compare the exact list. Backend answers are awaited by polling
 * TestBackend.waitFor with a 10-second limit. tearDown unregisters the subscriber and clears the
 * saved user.
 */
package com.dalnoren.xinyann.activity;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.TestBackend;
import com.dalnoren.xinyann.data.Global;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Each test instance gets its own recorder, so the tag list starts empty.
     */
    private final LoginActivityTest.Events events = new LoginActivityTest.Events();
    private RegisterActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        EventBus.getDefault().register(events);
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        Global.USERINFOMAP = null;
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Asks for a code for phone and waits for the countdown; returns the code the backend sent. */
    private String getCode(String phone) {
        type(R.id.edit_register_phone, phone);
        click(R.id.tv_register_get_veri_code);
        TextView button = activity.findViewById(R.id.tv_register_get_veri_code);
        // The button turns disabled once the countdown starts, which is the sign the backend
        // accepted the request; lastSmsCode then reads the code the backend recorded for that
        // phone.
        assertTrue(TestBackend.waitFor(() -> !button.isEnabled(), 10000));
        return TestBackend.lastSmsCode(phone);
    }

    @Test
    public void getCodeStartsTheCountdownOnTheButton() {
        TextView button = activity.findViewById(R.id.tv_register_get_veri_code);
        assertTrue(getCode(Accounts.freshPhone()).matches("\\d{6}"));
        // Worked countdown: "60s后重新获取" right away, "30s后重新获取" after 30 seconds of looper time, and
        // after 31 more (61 in all) the button is enabled again and reads "重新获取".
        assertEquals("60s后重新获取", button.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30s后重新获取", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(button.isEnabled());
        assertEquals("重新获取", button.getText().toString());
    }

    @Test
    public void getCodeRefusedForARegisteredPhoneLeavesTheButton() throws Exception {
        String phone = Accounts.freshPhone();
        // Registering the phone first makes the backend refuse a new code; the button stays
        // enabled because no countdown starts.
        Accounts.register(phone, "secret1", null, null);
        type(R.id.edit_register_phone, phone);
        click(R.id.tv_register_get_veri_code);
        assertTrue(TestBackend.waitFor(() -> "手机号已被注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(activity.findViewById(R.id.tv_register_get_veri_code).isEnabled());
    }

    @Test
    public void registerSavesUserPostsEvents5And105AndClosesLogin() {
        // A LoginActivity is opened first so the test can check that a successful registration
        // closes it too.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = Accounts.freshPhone();
        type(R.id.edit_register_vericode, getCode(phone));
        type(R.id.edit_register_pwd, "secret1");
        click(R.id.tv_register_register);

        assertTrue(TestBackend.waitFor(activity::isFinishing, 10000));
        // Tag 5 comes first and tag 105 second, with no other tags in between.
        assertEquals(Arrays.asList(5, 105), events.tags);
        assertTrue(login.isFinishing());
        assertEquals(phone, Global.USERINFOMAP.get("mobile"));
        // The token kept in the user map matches the one written to the "token" file.
        assertEquals(Global.USERINFOMAP.get("token"), Global.readSerializeData(activity, "token"));
    }

    @Test
    public void wrongCodeIsRefusedByTheBackend() {
        String phone = Accounts.freshPhone();
        String code = getCode(phone);
        // Only the first digit changes: '1' becomes '2' and any other digit becomes '1', e.g.
        // "123456" turns into "223456".
        type(R.id.edit_register_vericode, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        type(R.id.edit_register_pwd, "secret1");
        click(R.id.tv_register_register);

        assertTrue(TestBackend.waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(activity.isFinishing());
        // A refused code posts no event at all.
        assertTrue(events.tags.isEmpty());
    }

    @Test
    public void fieldsAreCheckedInOrderBeforeAnythingIsSent() {
        // The checks run in order: empty phone, phone format (the ten-digit "1390000000" fails),
        // missing code, missing password; each click shows exactly one toast.
        click(R.id.tv_register_get_veri_code);
        assertEquals(activity.getString(R.string.input_phone_hint), ShadowToast.getTextOfLatestToast());
        click(R.id.tv_register_register);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_register_phone, "1390000000");
        click(R.id.tv_register_register);
        assertEquals(activity.getString(R.string.phone_input_error), ShadowToast.getTextOfLatestToast());
        type(R.id.edit_register_phone, Accounts.freshPhone());
        click(R.id.tv_register_register);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_register_vericode, "123456");
        click(R.id.tv_register_register);
        assertEquals("请设置密码", ShadowToast.getTextOfLatestToast());
        // A condition that is never true just waits 300 ms, giving any request that was sent time
        // to add a toast; the count staying at 5 means none was sent.
        TestBackend.waitFor(() -> false, 300);
        assertEquals(5, ShadowToast.shownToastCount());
    }

    @Test
    public void skipPostsRegisterEvent105AndBackOnlyCloses() {
        // A separate screen is used for back, which only finishes without posting an event; skip
        // finishes the main screen and posts only tag 105.
        RegisterActivity other = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        other.findViewById(R.id.image_register_back).performClick();
        assertTrue(other.isFinishing());
        assertTrue(events.tags.isEmpty());

        click(R.id.tv_register_jump);
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(105), events.tags);
    }
}
