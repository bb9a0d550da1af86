package com.obravex.patternlock;

import android.app.Activity;

/**
 * 手势密码页，PatternLockPresenter通过它更新界面
 */
interface PatternView {
    void onSuccess();

    void onFailed();

    void onWarning(String msg);

    void onNext(String tip);

    Activity getActivity();
}
