/*
 * A Handler that reaches its target only through a WeakReference, read by subclasses via getRef.
 */
package app.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {
    public WeakReference<T> ref;

    public WeakHandler(T t) {
        this.ref = new WeakReference<>(t);
    }

    public WeakReference<T> getRef() {
        return ref;
    }
}
