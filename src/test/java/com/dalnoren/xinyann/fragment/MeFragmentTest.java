/*
 * Tests MeFragment in three ways. Every hard-coded clickable id must route to onClick in the
 * listed order. With a saved token the user's name must load from a locally started test backend.
 * User info arriving after the view has been removed must still land in Global.USERINFOMAP. The
 * tests share static state (Global.USERINFOMAP, MainActivity.mCurrentIndex and Glide), and
 * tearDown resets it after each test so one test's login does not leak into the next.
 */
package com.dalnoren.xinyann.fragment;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dalnoren.xinyann.R;
import com.dalnoren.xinyann.TestBackend;
import com.dalnoren.xinyann.activity.MainActivity;
import com.dalnoren.xinyann.data.Global;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /** The numbers of MeFragment's @OnClick, in its order. */
    private static final List<Integer> CLICK_IDS = Arrays.asList(2131231150, 2131231037, 2131231036,
            2131231364, 2131231363, 2131231365, 2131231357, 2131231361, 2131231362, 2131231356, 2131230963);

    /** MeFragment as the app builds it, noting what reaches onClick. */
    public static class RecordingMeFragment extends MeFragment {
        /**
         * Filled on the main thread in tap order, then compared with CLICK_IDS as a whole list.
         */
        final List<Integer> clicked = new ArrayList<>();

        @Override
        public void onClick(View v) {
            clicked.add(v.getId());
            // Calling super keeps the fragment's own handling running, so each click also
            // exercises the real handler.
            super.onClick(v);
        }
    }

    @After
    public void tearDown() {
        // Static fields outlive the fragment, so this clears the logged-in map and the current tab
        // before the next test.
        Global.USERINFOMAP = null;
        MainActivity.mCurrentIndex = -1;
        Glide.tearDown();
    }

    /**
     * Adds with commitNow so the view exists and is bound when this returns; the generic type
     * hands subclasses such as RecordingMeFragment back with their own type.
     */
    private static <T extends MeFragment> T addTo(FragmentActivity activity, T fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void pinnedIdsRouteEveryClickToOnClick() {
        // If these generated ids shift, the numbers in CLICK_IDS stop matching the layout, and
        // this assertion fails first.
        assertEquals(0x7f0801ae, R.id.relative_me_frag_userinfo);
        assertEquals(0x7f0800f3, R.id.image_me_frag_avatar);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecordingMeFragment fragment = addTo(activity, new RecordingMeFragment());
        // Non-null bound fields show that view binding ran during commitNow.
        assertNotNull(fragment.mTxtName);
        assertNotNull(fragment.mTxtStudyDays);

        for (int id : CLICK_IDS) {
            fragment.getView().findViewById(id).performClick();
            // the debouncing listener re-arms through a main-looper post
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(CLICK_IDS, fragment.clicked);
    }

    @Test
    public void visibleOnItsTabWhileLoggedInShowsTheUserFromTheBackend() throws Exception {
        TestBackend.start();
        // 10000000 plus nextInt(89999999) gives 10000000..99999998, so the result is always 137
        // followed by eight digits, a fresh account on each run.
        String mobile = "137" + (10000000 + new Random().nextInt(89999999));
        // Registration needs an SMS code, so one is requested first and then read back from the
        // test backend.
        post("api/sms/send", "mobile", mobile, "event", "register");
        Map<?, ?> reply = post("api/user/register", "username", mobile, "password", "secret1",
                "code", TestBackend.lastSmsCode(mobile));
        // The token and avatar sit under response.userinfo in the register reply.
        Map<?, ?> userinfo = (Map<?, ?>) ((Map<?, ?>) reply.get("response")).get("userinfo");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Global.serializeData(activity, userinfo.get("token"), "token");
        Global.USERINFOMAP = new HashMap<>();
        // A saved token, a non-null USERINFOMAP and tab index 2 set up the logged-in, on-its-tab
        // state named by the test.
        MainActivity.mCurrentIndex = 2;

        final MeFragment fragment = addTo(activity, MeFragment.newInstance());
        // The fetch is asynchronous, so this polls for up to 10 seconds until the name text equals
        // the registered number.
        assertTrue(TestBackend.waitFor(() -> mobile.equals(fragment.mTxtName.getText().toString()), 10000));
        assertEquals(userinfo.get("avatar"), Global.USERINFOMAP.get("avatar"));
    }

    /**
     * Form strings come in name, value pairs and are sent as a URL-encoded body to the test
     * backend; the JSON reply is parsed into a Map. An odd count of strings would fail on form[i +
     * 1].
     */
    private static Map<?, ?> post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            if (body.length() > 0) body.append('&');
            // Only values are encoded; names are used as given, for example
            // mobile=137...&event=register.
            body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.PORT + "/" + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, so a rejected request fails the test
        // instead of returning a map.
        try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Map.class);
        }
    }

    @Test
    public void userInfoArrivingAfterTheViewIsGoneIsStillKept() throws Exception {
        String token = com.dalnoren.xinyann.WebPage.newUserToken();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Global.serializeData(activity, token, "token");
        Global.USERINFOMAP = new HashMap<>();
        MainActivity.mCurrentIndex = 2;

        MeFragment fragment = addTo(activity, MeFragment.newInstance());
        // The view is destroyed at once, so the reply arrives with no view to fill; the map must
        // still receive the username.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertTrue(TestBackend.waitFor(() -> Global.USERINFOMAP.get("username") != null, 10000));
    }
}
