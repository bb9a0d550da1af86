package com.ali.crm.base.plugin.h5;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.webkit.ValueCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.net.URL;

/**
 * The web view's cookie store as a device has it: a cookie for an address that is no web address (the app sets
 * one for each "javascript:" address that it loads) is dropped, where Robolectric's store throws
 * (robolectric.properties names it for every test).
 */
@Implements(CookieManager.class)
public class DeviceCookieManager {
    private static RoboCookieManager store;

    @Implementation
    protected static CookieManager getInstance() {
        if (store == null) {
            store = new RoboCookieManager() {
                @Override
                public void setCookie(String url, String value) {
                    if (isWebAddress(url)) {
                        super.setCookie(url, value);
                    }
                }

                @Override
                public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
                    if (isWebAddress(url)) {
                        super.setCookie(url, value, callback);
                    } else if (callback != null) {
                        callback.onReceiveValue(false);
                    }
                }
            };
        }
        return store;
    }

    @Resetter
    public static void reset() {
        store = null;
    }

    private static boolean isWebAddress(String url) {
        try {
            return url != null && new URL(url).getHost().length() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
