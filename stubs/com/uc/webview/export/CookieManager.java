// Stand-in for the UC web view SDK, which no registry serves: the cookie store, which
// is the system web view's.
package com.uc.webview.export;

public class CookieManager {
    private static final CookieManager instance = new CookieManager();

    public static CookieManager getInstance() {
        return instance;
    }

    public void setAcceptCookie(boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }
}
