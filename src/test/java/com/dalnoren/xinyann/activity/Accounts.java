package com.dalnoren.xinyann.activity;

import com.dalnoren.xinyann.TestBackend;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

/** Account test helpers: fresh phone numbers and users made straight on the stand-in backend. */
public final class Accounts {

    private static final AtomicInteger SEQ = new AtomicInteger();

    private Accounts() {
    }

    /** A phone number no other test uses in this JVM. */
    public static String freshPhone() {
        // Microseconds plus a counter, cut to eight digits. Two calls in the same microsecond
        // still differ by the counter. n = 12345678 gives "13912345678".
        long n = (System.nanoTime() / 1000 + SEQ.incrementAndGet()) % 100_000_000L;
        return String.format("139%08d", n);
    }

    /** Registers phone/password on the backend (optionally bound to platform/openid); returns the reply body. */
    public static String register(String phone, String password, String platform, String openid) throws Exception {
        TestBackend.start();
        // The register SMS is requested first, so the server holds a code for lastSmsCode to
        // return.
        post("api/sms/send", "mobile=" + phone + "&event=register");
        // phone, password and platform go in unencoded and must already be form-safe. Only openid
        // is URL-encoded.
        String body = "username=" + phone + "&password=" + password + "&code=" + TestBackend.lastSmsCode(phone);
        if (platform != null) {
            body += "&platform=" + platform + "&openid=" + URLEncoder.encode(openid, "UTF-8");
        }
        return post("api/user/register", body);
    }

    /** Posts a form to the backend from the test thread; returns the body (error body on a refusal). */
    public static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.PORT + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Codes of 400 and up are read from the error stream, because getInputStream throws on
        // them.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
