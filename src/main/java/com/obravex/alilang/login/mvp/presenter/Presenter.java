/*
 * Lifecycle contract that links a presenter to a view of type V; getView may return null.
 */
package com.obravex.alilang.login.mvp.presenter;

import android.support.annotation.Nullable;

public interface Presenter<V> {
    void onViewAttached(V view);

    void onViewDetached();

    void onDestroyed();

    @Nullable
    V getView();

    boolean isViewAttached();
}
