/*
 * Holds its view only through a WeakReference that is set on attach and cleared on detach. getView
 * therefore returns null both after detach and once the view has been collected.
 */
package com.obravex.alilang.login.mvp.presenter;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public abstract class AbstractPresenter<V> implements Presenter<V> {
    private WeakReference<V> view;

    /**
     * Subclasses that override attach or detach must call super, or getView stops tracking the
     * view.
     */
    @Override
    @CallSuper
    public void onViewAttached(V view) {
        this.view = new WeakReference<V>(view);
    }

    @Override
    @CallSuper
    public void onViewDetached() {
        this.view = null;
    }

    @Override
    public void onDestroyed() {

    }

    @Override
    @Nullable
    public final V getView() {
        return view == null ? null : view.get();
    }

    @Override
    public final boolean isViewAttached() {
        return this.view != null && this.view.get() != null;
    }
}
