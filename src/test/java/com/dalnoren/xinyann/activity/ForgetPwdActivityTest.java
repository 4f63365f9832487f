/*
 * Robolectric tests for ForgetPwdActivity against the local test backend that TestBackend.start
 * brings up, with Accounts creating phone numbers and accounts. One test runs the whole reset:
 * request an SMS code, read it back from the backend, set a new password, then confirm by logging
 * in directly. The other checks that an unregistered number gets no code and that confirm checks
 * phone, code and new password in that order.
 */
package com.dalnoren.xinyann.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    private ForgetPwdActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        // The backend is started before the activity is built, so every request the screen sends
        // reaches it.
        activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void resetWithSmsCodeSetsTheNewPasswordAndReturnsToLogin() throws Exception {
        String phone = Accounts.freshPhone();
        Accounts.register(phone, "oldpass1", null, null);
        type(R.id.edit_forget_pwd_phone, phone);
        click(R.id.tv_forget_pwd_get_veri_code);
        TextView button = activity.findViewById(R.id.tv_forget_pwd_get_veri_code);
        // The test waits for the code button to go disabled before it reads the SMS code from the
        // backend.
        assertTrue(TestBackend.waitFor(() -> !button.isEnabled(), 10000));
        type(R.id.edit_forget_pwd_vericode, TestBackend.lastSmsCode(phone));
        type(R.id.edit_forget_pwd_pwd, "newpass1");
        click(R.id.tv_forget_pwd_confirm);

        assertTrue(TestBackend.waitFor(activity::isFinishing, 10000));
        // Direct login calls prove the change: the new password gets code 200 and the old one is
        // refused.
        assertTrue(Accounts.post("api/user/login", "account=" + phone + "&password=newpass1").contains("\"code\":200"));
        assertTrue(Accounts.post("api/user/login", "account=" + phone + "&password=oldpass1").contains("账号或密码错误"));
    }

    @Test
    public void unknownPhoneGetsNoCodeAndFieldsAreChecked() {
        type(R.id.edit_forget_pwd_phone, Accounts.freshPhone());
        click(R.id.tv_forget_pwd_get_veri_code);
        assertTrue(TestBackend.waitFor(() -> "手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The refused request leaves the code button enabled.
        assertTrue(activity.findViewById(R.id.tv_forget_pwd_get_veri_code).isEnabled());

        // Each confirm stops at the first failing field with its own toast: a malformed phone,
        // then an empty code, then an empty new password; the screen stays open throughout.
        type(R.id.edit_forget_pwd_phone, "139");
        click(R.id.tv_forget_pwd_confirm);
        assertEquals(activity.getString(R.string.phone_input_error), ShadowToast.getTextOfLatestToast());
        type(R.id.edit_forget_pwd_phone, Accounts.freshPhone());
        click(R.id.tv_forget_pwd_confirm);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(R.id.edit_forget_pwd_vericode, "123456");
        click(R.id.tv_forget_pwd_confirm);
        assertEquals("请设置新密码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
