/*
 * Base presenter that holds its attached view only through a weak reference, so the presenter
 * never keeps a view alive by itself. Subclasses that override attach or detach must call super,
 * and getView can return null both after detach and after the view has been collected.
 */
package com.obravex.patternlock.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Presenter抽象类
 *
 */
public abstract class AbstractPresenter<V> implements Presenter<V> {
    private WeakReference<V> view;

    /**
     * view attach时回调，从外部传入
     *
     * @param view view引用
     */
    @Override
    @CallSuper
    public void onViewAttached(V view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * 与view解绑时回调
     */
    @Override
    @CallSuper
    public void onViewDetached() {
        this.view = null;
    }

    /**
     * Presenter销毁时回调
     */
    @Override
    public void onDestroyed() {
        // to be extended
    }

    /**
     * 获取绑定的view
     *
     * @return 绑定的view，没有时返回null
     */
    @Nullable
    @Override
    public final V getView() {
        return view == null ? null : view.get();
    }

    /**
     * 判断view是否已经绑定
     *
     * @return true如果view已经绑定，否则返回false
     */
    @Override
    public final boolean isViewAttached() {
        // Both checks are needed because the reference object can still exist after its target
        // view has been garbage collected.
        return view != null && view.get() != null;
    }

}
