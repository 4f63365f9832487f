/*
 * Stand-in for android.arch.lifecycle.LiveData (Architecture Components, not served at a version
 * that fits support 27): holds a value, set on the main thread; an observer bound to a
 * LifecycleOwner hears the newest value while the owner is started or resumed (also on becoming
 * active, if it has not seen it) and is dropped when the owner is destroyed.
 */
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {

    private final Map<Observer<T>, LifecycleBoundObserver> mObservers = new LinkedHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private T mData;
    private int mVersion = -1;

    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        if (mObservers.containsKey(observer)) return;
        LifecycleBoundObserver wrapper = new LifecycleBoundObserver(owner, observer);
        mObservers.put(observer, wrapper);
        owner.getLifecycle().addObserver(wrapper);
    }

    @Nullable
    public T getValue() {
        return mData;
    }

    protected void setValue(T value) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot invoke setValue on a background thread");
        }
        mVersion++;
        mData = value;
        for (LifecycleBoundObserver wrapper : new ArrayList<>(mObservers.values())) {
            wrapper.dispatch();
        }
    }

    /**
     * Each post here sets its value in turn, unlike LiveData, which keeps only the newest value
     * posted before the main thread runs.
     */
    protected void postValue(final T value) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    private class LifecycleBoundObserver implements GenericLifecycleObserver {
        final LifecycleOwner mOwner;
        final Observer<T> mObserver;
        int mLastVersion = -1;

        LifecycleBoundObserver(LifecycleOwner owner, Observer<T> observer) {
            mOwner = owner;
            mObserver = observer;
        }

        boolean isActive() {
            return mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        void dispatch() {
            if (!isActive() || mLastVersion >= mVersion) return;
            mLastVersion = mVersion;
            mObserver.onChanged(mData);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                mObservers.remove(mObserver);
                mOwner.getLifecycle().removeObserver(this);
                return;
            }
            dispatch();
        }
    }
}
