/*
 * Stand-in for android.arch.lifecycle.MutableLiveData (Architecture Components, not served at a
 * version that fits support 27): a LiveData whose value anyone may set or post.
 */
package android.arch.lifecycle;

public class MutableLiveData<T> extends LiveData<T> {

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
