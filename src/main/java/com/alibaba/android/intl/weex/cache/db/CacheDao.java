package com.alibaba.android.intl.weex.cache.db;

/**
 * Store of fetched Weex bundles, one row per url and language.
 */
public interface CacheDao {

    /**
     * Updates the row of the table's url, or inserts one.
     */
    void replace(CacheTable table);

    /**
     * @return the row of the url, or null
     */
    CacheTable query(String url);
}
