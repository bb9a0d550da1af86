/*
 * Fronts the Weex content cache, reading and saving content keyed by URL through a single
 * CacheDaoImpl inside a lazily built singleton. Store errors are printed and turned into a null
 * result or a skipped save, so these calls never throw to the caller.
 */
package com.alibaba.android.intl.weex.cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.intl.weex.cache.db.CacheDao;
import com.alibaba.android.intl.weex.cache.db.CacheDaoImpl;
import com.alibaba.android.intl.weex.cache.db.CacheTable;

public class CacheManager {
    /**
     * The JVM initializes this holder on the first getInstance call, which gives lazy, thread-safe
     * creation without explicit locking.
     */
    private static class InstanceHolder {
        private static CacheManager sInstance = new CacheManager();
    }

    private CacheDao mCacheDao;
    private CacheManager() {
        mCacheDao = new CacheDaoImpl();
    }

    public final static CacheManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * 通过url查询 缓存的内容
     */
    public String getCacheByUrl(Context context, String url) {

        // Stays null when no row matches or the lookup throws.
        String result = null;

        try {
            CacheTable cacheTable = mCacheDao.query(url);
            if(cacheTable != null) {
                result = cacheTable.content;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return result;
    }

    public void saveContent(Context context, String url, String etag, String content) {
        // A null URL or null/empty content means nothing is written.
        if(url == null || TextUtils.isEmpty(content)) {
            return;
        }

        // Only content, url and etag are set here. path and versionName stay null and are written
        // as null by the DAO.
        CacheTable cacheTable = new CacheTable();
        cacheTable.content = content;
        cacheTable.url = url;
        cacheTable.etag = etag;
        try {
            mCacheDao.replace(cacheTable);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
