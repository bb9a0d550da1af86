// Stand-in for the login SDK, which no registry serves: the presenter of a login UI screen, started and dropped
// with its view.
package com.ali.user.mobile.icbu.base;

public interface BasePresenter {
    void onStart();

    void onDestory();
}
