/*
 * Resolves a key to a stable host from separate image and content pools by consistent hashing. It
 * has a fixed skip-CDN host and reports HTTPS as unsupported.
 */
package com.alibaba.intl.android.picture.cdn.site;

public class AliexpressSite implements Site {

    /**
     * Static rings, built once at class load and shared by all instances.
     */
    private static ConsistentHash imageDomains = new ConsistentHash(Site.ALIEXPRESS_IMAGE_DOMAIN_LIST);
    private static ConsistentHash contentDomains = new ConsistentHash(Site.ALIEXPRESS_CONTENT_DOMAIN_LIST);

    @Override
    public String getSkipCDNDomain() {
        return Site.ALIEXPRESS_SKIP_CDN_DOMAIN;
    }

    @Override
    public String getImageDomain(String key) {
        return imageDomains.get(key);
    }

    @Override
    public String getContentDomain(String key) {
        return contentDomains.get(key);
    }

    @Override
    public boolean supportHttps() {
        return false;
    }
}
