package com.alibaba.android.intl.hybrid.web;

/**
 * A Java object that a WebViewWrapper exposes to its page under an alias.
 */
public interface ISecureJavascriptInterface {
}
