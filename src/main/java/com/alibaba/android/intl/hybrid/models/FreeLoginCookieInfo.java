package com.alibaba.android.intl.hybrid.models;

/**
 * What the free-login service answered: the passport URL whose loading writes the login cookies.
 */
public class FreeLoginCookieInfo {
    public String passportUrl;
}
