/*
 * Maps an image URL to its cache path; the shared instance uses FileUtil's MD5 naming.
 */
package com.alibaba.intl.android.picture.utils;

public interface CacheUrlStrategy {
    /**
     * 缓存策略
     */
    CacheUrlStrategy atmStrategy = new CacheUrlStrategy() {
        @Override
        public String getCacheUrl(String originalUrl) {
            return FileUtil.urlToLocalPathAtm(originalUrl);
        }
    };

    String getCacheUrl(String originalUrl);
}
