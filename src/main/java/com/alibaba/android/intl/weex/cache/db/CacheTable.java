package com.alibaba.android.intl.weex.cache.db;

/**
 * A row of the "_jscache" table: a fetched Weex bundle.
 */
public class CacheTable {
    public long _id;
    public String lang;
    public String url;
    public String etag;
    public String path;
    public String content;
    public long timestamp;
    public String versionName;
}
