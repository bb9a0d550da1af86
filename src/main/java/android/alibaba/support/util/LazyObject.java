/*
 * Creates a value on the first get() by calling the supplied CreationFunc, then returns the same
 * stored instance. With isSync true, which is the default, creation is guarded by double-checked
 * locking on this object. If create() returns null, it runs again on the next get().
 */
package android.alibaba.support.util;

import com.pnf.dex2jar2;

public class LazyObject<T> {

    private LazyObject.CreationFunc<T> creation;

    private volatile T instance;
    
    private boolean isSync = true;

    public LazyObject(CreationFunc<T> creation, boolean isSync) {
        this.isSync = isSync;
        this.creation = creation;
    }
    
    public LazyObject(CreationFunc<T> creation) {
        this(creation, true);
    }

    public T get() {
        return isSync ? getInternalSync() : getInternal();
    }

    private T getInternalSync() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (instance == null) {
            synchronized (this) {
                // This second check lets a thread that waited on the lock reuse the instance the
                // first thread made, instead of creating another.
                if (instance == null) {
                    instance = creation.create();
                }
            }
        }

        return instance;
    }

    private T getInternal() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (instance == null) {
            instance = creation.create();
        }

        return instance;
    }

    public static interface CreationFunc<Result> {
        Result create();
    }

}
