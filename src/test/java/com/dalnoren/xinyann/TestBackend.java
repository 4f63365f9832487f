package com.dalnoren.xinyann;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper for the stand-in backend (stubs/backend/BackendServer, see its file header).
 * <ul>
 * <li>{@link #start()} runs one server for the whole JVM on {@link #PORT}, the port of string base_url
 *     (http://127.0.0.1:18089/); later calls do nothing. Call it in @Before.</li>
 * <li>{@link #lastSmsCode(String)}: the last SMS code the server sent to that phone (null if none).</li>
 * <li>{@link #waitFor(BooleanSupplier, long)} idles the main looper in a loop until the condition holds
 *     or timeoutMs passes (Retrofit posts its callbacks to the main looper); returns the condition.</li>
 * </ul>
 * The server is loaded by the system class loader, outside Robolectric's sandboxes, so test classes in
 * different sandboxes (e.g. another GraphicsMode) share it. Users, codes and tokens live in its memory
 * for the whole JVM: use a fresh phone number per test where it matters.
 */
public final class TestBackend {

    /**
     * Must match the port in string base_url, or the app and the tests reach different servers.
     */
    public static final int PORT = 18089;

    private TestBackend() {
    }

    /** Starts the shared server once per JVM. */
    public static void start() {
        server();
    }

    /** The last SMS code sent to this phone, or null. */
    public static String lastSmsCode(String mobile) {
        try {
            Object server = server();
            return (String) server.getClass().getMethod("lastSmsCode", String.class).invoke(server, mobile);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Changes one setting of the running server (backend.properties keys, e.g. version.enforce). */
    public static void setSetting(String key, String value) {
        try {
            Object server = server();
            server.getClass().getMethod("setSetting", String.class, String.class).invoke(server, key, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the condition holds or timeoutMs passes; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time. The looper is only idled, never advanced, so delayed
        // posts do not come due by themselves.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs what is already due on the main looper, such as Retrofit callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // Checked after the condition, so even a timeout of 0 idles once and checks once.
            if (System.currentTimeMillis() >= deadline) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and returns the condition's current value instead
                // of waiting on.
                Thread.currentThread().interrupt();
                return condition.getAsBoolean();
            }
        }
    }

    private static Object server() {
        try {
            // The system class loader gives every Robolectric sandbox the same class, and so the
            // same static server.
            Class<?> c = Class.forName("backend.BackendServer", true, ClassLoader.getSystemClassLoader());
            // startOnce is static, so it is invoked with null. On later calls it returns the
            // server already running.
            return c.getMethod("startOnce", int.class).invoke(null, PORT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
