/*
 * Stand-in for android.arch.lifecycle.Observer (Architecture Components LiveData, not served at a
 * version that fits support 27): hears the values of a LiveData.
 */
package android.arch.lifecycle;

import android.support.annotation.Nullable;

public interface Observer<T> {
    void onChanged(@Nullable T t);
}
