/*
 * Tracks request bodies only; ProgressManager itself also reports downloads through response
 * listeners and holds its url-to-listener maps weakly, where this stub keeps every listener
 * strongly in a HashMap.
 */
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import me.jessyan.progressmanager.body.ProgressRequestBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for ProgressManager (me.jessyan.progressmanager): with(builder) adds an OkHttp network
 * interceptor that wraps the body of each request to a url that has listeners, so the listeners
 * hear the bytes really written (and the error when the request fails), on the main thread.
 */
public final class ProgressManager {
    private static ProgressManager sInstance;

    private final Map<String, List<ProgressListener>> mRequestListeners = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AtomicLong mNextId = new AtomicLong();

    private ProgressManager() {
    }

    public static synchronized ProgressManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProgressManager();
        }
        return sInstance;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                final List<ProgressListener> listeners;
                synchronized (mRequestListeners) {
                    listeners = mRequestListeners.get(request.url().toString());
                }
                if (listeners == null || request.body() == null) {
                    return chain.proceed(request);
                }
                final long id = mNextId.incrementAndGet();
                try {
                    return chain.proceed(request.newBuilder()
                            .method(request.method(), new ProgressRequestBody(request.body(), listeners, mHandler))
                            .build());
                } catch (final IOException | RuntimeException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (ProgressListener listener : listeners) {
                                listener.onError(id, e);
                            }
                        }
                    });
                    throw e;
                }
            }
        });
    }

    public void addRequestListener(String url, ProgressListener listener) {
        synchronized (mRequestListeners) {
            List<ProgressListener> listeners = mRequestListeners.get(url);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                mRequestListeners.put(url, listeners);
            }
            listeners.add(listener);
        }
    }
}
