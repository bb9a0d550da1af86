package com.alibaba.android.intl.hybrid.callback;

import com.alibaba.android.intl.hybrid.models.FreeLoginCookieInfo;

/**
 * Progress and result of writing the free-login cookies for a page, see
 * HybridInterface#refreshFreeLoginInfo.
 */
public interface FreeLoginCallback {

    void showLoadingDialog();

    void dismissLoadingDialog();

    /**
     * @return true when the caller handles the passport URL itself, so no cookie is written here
     */
    boolean onInterceptCookieInfo(FreeLoginCookieInfo cookieInfo);

    void onWriteCookieSuccess();

    void onWriteCookieFailed(Exception e);

    /**
     * Called once the cookie writing has been started (or intercepted).
     */
    void onWriteCookieFinish();
}
