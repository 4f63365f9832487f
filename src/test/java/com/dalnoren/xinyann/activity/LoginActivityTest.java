/*
 * Robolectric tests for LoginActivity against the local test backend, covering phone login, field
 * checks, the password eye, links to other screens, and QQ and WeChat third-party login. An Events
 * subscriber registered in setUp records the tag of every MessageEvent and RegisterEvent, so tests
 * can assert what the screen announced. Shared state in Global, DataUrl and the Tencent and
 * UserInfo replies is reset in tearDown or in a finally block. Started screens are read one at a
 * time from the activity's shadow queue through next().
 */
package com.dalnoren.xinyann.activity;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.TestBackend;
import com.dalnoren.xinyann.bean.EventBus.MessageEvent;
import com.dalnoren.xinyann.bean.EventBus.RegisterEvent;
import com.dalnoren.xinyann.data.DataUrl;
import com.dalnoren.xinyann.data.Global;
import com.dalnoren.xinyann.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Records the tags of the EventBus events the screens post. */
    public static class Events {
        /**
         * Tags are appended in arrival order, so index 0 is the first event posted after
         * registration.
         */
        public final List<Integer> tags = new ArrayList<>();

        @Subscribe
        public void onMessage(MessageEvent e) {
            tags.add(e.getEventTag());
        }

        @Subscribe
        public void onRegister(RegisterEvent e) {
            tags.add(e.getEventTag());
        }
    }

    private final Events events = new Events();
    private LoginActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        // Registered before the activity is built so no event posted during setup is missed;
        // tearDown unregisters it again.
        EventBus.getDefault().register(events);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // Clears the logged-in user map and the replies set on Tencent and UserInfo, so a later
        // test starts with no user and the default QQ reply.
        Global.USERINFOMAP = null;
        Tencent.setReply(null);
        UserInfo.setReply(null);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private Intent next() {
        // Each call takes the next started intent off the queue, so the order of clicks and calls
        // must match.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void phoneLoginSavesUserAndTokenPostsEvent4AndCloses() throws Exception {
        String phone = Accounts.freshPhone();
        Accounts.register(phone, "secret1", null, null);
        type(R.id.edit_login_phone, phone);
        type(R.id.edit_login_pwd, "secret1");
        click(R.id.tv_login_login);

        // On success the screen closes, stores the user map with the token in Global, persists the
        // token and posts tag 4.
        assertTrue(TestBackend.waitFor(activity::isFinishing, 10000));
        assertEquals(phone, Global.USERINFOMAP.get("mobile"));
        assertEquals(Global.USERINFOMAP.get("token"), Global.readSerializeData(activity, "token"));
        assertEquals(4, (int) events.tags.get(0));
    }

    @Test
    public void wrongPasswordShowsBackendMessageAndStays() throws Exception {
        String phone = Accounts.freshPhone();
        Accounts.register(phone, "secret1", null, null);
        type(R.id.edit_login_phone, phone);
        type(R.id.edit_login_pwd, "secret2");
        click(R.id.tv_login_login);

        // The toast carries the backend's own message, and no event is posted.
        assertTrue(TestBackend.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(activity.isFinishing());
        assertTrue(events.tags.isEmpty());
    }

    @Test
    public void emptyPhoneOrPasswordShowsItsHintAndSendsNothing() {
        click(R.id.tv_login_login);
        assertEquals(activity.getString(R.string.login_phone_hint), ShadowToast.getTextOfLatestToast());

        type(R.id.edit_login_phone, Accounts.freshPhone());
        click(R.id.tv_login_login);
        assertEquals(activity.getString(R.string.login_pwd_hint), ShadowToast.getTextOfLatestToast());
        // an unknown account would be refused with a toast if anything had been sent
        TestBackend.waitFor(() -> false, 500);
        // Still exactly the two hint toasts after the half-second wait.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eyeTogglesPasswordVisibility() {
        EditText pwd = activity.findViewById(R.id.edit_login_pwd);
        ImageView eye = activity.findViewById(R.id.image_login_eye);
        pwd.setText("abc123");

        // Showing the password swaps in the plain-text method and moves the cursor to the end: 6
        // is the length of "abc123".
        click(R.id.image_login_eye);
        assertTrue(eye.isSelected());
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(6, pwd.getSelectionStart());

        click(R.id.image_login_eye);
        assertFalse(eye.isSelected());
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void linksOpenTheirScreensAndSkipCloses() {
        // The two policy links read their URLs from Global.H5Map, keyed "yinsi" and "tiaokuan".
        Global.H5Map = new HashMap<>();
        Global.H5Map.put("yinsi", "http://127.0.0.1:18089/h5/yinsi");
        Global.H5Map.put("tiaokuan", "http://127.0.0.1:18089/h5/tiaokuan");

        click(R.id.tv_login_register);
        assertEquals(RegisterActivity.class.getName(), next().getComponent().getClassName());
        click(R.id.tv_login_fast_login);
        assertEquals(RegisterActivity.class.getName(), next().getComponent().getClassName());
        click(R.id.tv_login_forget_pwd);
        assertEquals(ForgetPwdActivity.class.getName(), next().getComponent().getClassName());
        click(R.id.tv_login_yinsi);
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/h5/yinsi", web.getStringExtra("url"));
        click(R.id.tv_login_tiaokuan);
        assertEquals("http://127.0.0.1:18089/h5/tiaokuan", next().getStringExtra("url"));
        assertFalse(activity.isFinishing());

        // Skipping closes the screen without storing any user.
        click(R.id.tv_login_jump);
        assertTrue(activity.isFinishing());
        assertNull(Global.readSerializeData(activity, "userinfo"));
    }

    @Test
    public void registerEvent105ClosesLogin() {
        // Only tag 105 closes the screen; 104 leaves it open.
        EventBus.getDefault().post(new RegisterEvent(104));
        assertFalse(activity.isFinishing());
        EventBus.getDefault().post(new RegisterEvent(105));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qqLoginIsCancelledByDefaultAndSendsNothing() {
        // With no reply set, the QQ login ends as a cancellation; the condition never holds, so
        // waitFor just waits 300 ms before the checks.
        Tencent.setReply(null);
        click(R.id.image_login_qq);
        TestBackend.waitFor(() -> false, 300);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void qqUnboundOpensRegisterWithProfileThenBoundAccountLogsIn() throws Exception {
        String openid = "qq" + Accounts.freshPhone();
        // The fresh openid is not yet bound to any account, so the login hands the QQ profile over
        // to registration.
        Tencent.setReply(new JSONObject().put("openid", openid).put("access_token", "at1").put("expires_in", 7776000));
        UserInfo.setReply(new JSONObject().put("nickname", "小明").put("figureurl_qq_2", "http://q.example/a.png"));

        click(R.id.image_login_qq);
        // A one-slot array lets the polling lambda store the intent it dequeued, since a lambda
        // cannot assign a local variable.
        Intent[] started = new Intent[1];
        assertTrue(TestBackend.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
        assertEquals(RegisterActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("qq", started[0].getStringExtra("platform"));
        assertEquals(openid, started[0].getStringExtra("openid"));
        assertEquals("小明", started[0].getStringExtra("nickname"));
        assertEquals("http://q.example/a.png", started[0].getStringExtra("avatar"));
        assertFalse(activity.isFinishing());

        // RegisterActivity sends the binding with the new account
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started[0]).setup().get();
        String phone = Accounts.freshPhone();
        ((EditText) register.findViewById(R.id.edit_register_phone)).setText(phone);
        register.findViewById(R.id.tv_register_get_veri_code).performClick();
        assertTrue(TestBackend.waitFor(() -> TestBackend.lastSmsCode(phone) != null, 10000));
        ((EditText) register.findViewById(R.id.edit_register_vericode)).setText(TestBackend.lastSmsCode(phone));
        ((EditText) register.findViewById(R.id.edit_register_pwd)).setText("secret1");
        register.findViewById(R.id.tv_register_register).performClick();
        assertTrue(TestBackend.waitFor(register::isFinishing, 10000));
        // Binding the new account also closes the original login screen.
        assertTrue(activity.isFinishing());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Cleared so index 0 is the event from this second login, which now finds the bound
        // account and logs straight in.
        events.tags.clear();
        again.findViewById(R.id.image_login_qq).performClick();
        assertTrue(TestBackend.waitFor(again::isFinishing, 10000));
        assertEquals(phone, Global.USERINFOMAP.get("mobile"));
        assertEquals("小明", Global.USERINFOMAP.get("nickname"));
        assertEquals(4, (int) events.tags.get(0));
    }

    @Test
    public void wechatCodeFromWXEntryReachesThirdLogin() {
        click(R.id.image_login_wechat);
        // the WeChat app is absent: its reply reaches WXEntryActivity.onResp as the SDK hands it
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        // A fresh code each run, so the resulting openid is unbound and the flow leads to
        // registration.
        resp.code = "c" + Accounts.freshPhone();
        entry.onResp(resp);

        Intent[] started = new Intent[1];
        assertTrue(TestBackend.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
        assertEquals(RegisterActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("wechat", started[0].getStringExtra("platform"));
        // the backend's stand-in exchange: the code stands for the WeChat user
        assertEquals("wx_" + resp.code, started[0].getStringExtra("openid"));
    }

    @Test
    public void wechatDeniedAndCancelledShowTheirToasts() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // In the WeChat SDK's codes, -4 is an auth denial; it shows two toasts, "登录失败" and then
        // "用户取消".
        resp.errCode = -4;
        entry.onResp(resp);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("登录失败"));
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());

        // Resets the toast record so the count for the -2 case (user cancel) starts from zero.
        ShadowToast.reset();
        resp.errCode = -2;
        entry.onResp(resp);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginReplyWithoutResponseToastsFailureAndStays() throws Exception {
        // Port 0 lets the system pick a free loopback port; every path gets code 200 with a null
        // response.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "{\"code\":200,\"msg\":\"\",\"response\":null}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String base = DataUrl.BASE_URL;
        // Points the app at the local server; the finally block restores the old base URL and
        // stops the server even if an assertion fails.
        DataUrl.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            type(R.id.edit_login_phone, Accounts.freshPhone());
            type(R.id.edit_login_pwd, "secret1");
            click(R.id.tv_login_login);
            // A success code without a response body is reported as a failed login: the screen
            // stays and no user map is stored.
            assertTrue(TestBackend.waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertFalse(activity.isFinishing());
            assertNull(Global.USERINFOMAP);
        } finally {
            DataUrl.BASE_URL = base;
            server.stop(0);
        }
    }
}
