package com.alibaba.android.intl.weex.contentfetcher;

/**
 * A fetched Weex page: its bundle text and where it came from.
 */
public class WeexContent {
    /**
     * The page's address, given to the Weex instance as its bundle URL.
     */
    public String bundleUrl;
    /**
     * The address the content was read from (the _wx_tpl template, when the page names one).
     */
    public String contentUrl;
    public String originUrlName;
    /**
     * The address that a page which can't render as Weex opens instead.
     */
    public String downgradeUrl;
    public String content;
    public String contentType;
    public boolean isLocalContent;
    public boolean sameWithCache;
    public final boolean isWeexContent;

    public WeexContent(boolean isWeexContent) {
        this.isWeexContent = isWeexContent;
    }
}
