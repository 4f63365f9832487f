package me.jessyan.progressmanager.body;

import android.os.Handler;

import java.io.IOException;
import java.util.List;

import me.jessyan.progressmanager.ProgressListener;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Stand-in part of ProgressManager: a request body that tells its listeners, on the handler's
 * thread, how many of its bytes have been written so far.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody mDelegate;
    private final List<ProgressListener> mListeners;
    private final Handler mHandler;

    public ProgressRequestBody(RequestBody delegate, List<ProgressListener> listeners, Handler handler) {
        mDelegate = delegate;
        mListeners = listeners;
        mHandler = handler;
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mDelegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                final ProgressInfo info = new ProgressInfo(written);
                // This stub posts on every write; the real body throttles updates to its refresh
                // interval.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ProgressListener listener : mListeners) {
                            listener.onProgress(info);
                        }
                    }
                });
            }
        });
        mDelegate.writeTo(counting);
        counting.flush();
    }
}
