package android.alibaba.support.arch;

import android.support.annotation.UiThread;

/**
 * Base MVP Presenter interface
 */
public interface MvpPresenter<V extends MvpView> {

    /**
     * Set or attach the view to this presenter
     */
    @UiThread
    void attachView(V view);

    /**
     * Detach the view from this presenter
     */
    @UiThread
    void detachView();
}
