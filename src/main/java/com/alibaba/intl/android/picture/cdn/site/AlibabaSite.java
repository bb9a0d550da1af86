/*
 * Resolves a key to a stable host from separate image and content pools by consistent hashing.
 * HTTPS is reported as unsupported.
 */
package com.alibaba.intl.android.picture.cdn.site;

public class AlibabaSite implements Site {

    /**
     * Static, so both rings are built once at class load and shared by all instances.
     */
    private static ConsistentHash imageDomains = new ConsistentHash(Site.ALIBABA_IMAGE_DOMAIN_LIST);
    private static ConsistentHash contentDomains = new ConsistentHash(Site.ALIBABA_CONTENT_DOMAIN_LIST);

    @Override
    public String getSkipCDNDomain() {
        return Site.ALIBABA_SKIP_CDN_DOMAIN;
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
