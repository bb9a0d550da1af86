package com.obravex.patternlock.mvp;

/**
 * Presenter接口
 *
 * @param <V> 绑定的view类型
 */
public interface Presenter<V> {
    void onViewAttached(V view);

    void onViewDetached();

    void onDestroyed();

    V getView();

    boolean isViewAttached();
}
