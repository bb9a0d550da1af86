/*
 * Resolves a key to a stable host from a single pool that serves both images and content. HTTPS is
 * reported as supported, and asking for the skip-CDN host throws.
 */
package com.alibaba.intl.android.picture.cdn.site;

public class AlibabaV2Site implements Site {

    private static ConsistentHash imageDomains = new ConsistentHash(Site.ALIBABA_V2_DOMAIN_LIST);
    /**
     * Built from the same list as the image ring, so both getters return the same host for a given
     * key.
     */
    private static ConsistentHash contentDomains = new ConsistentHash(Site.ALIBABA_V2_DOMAIN_LIST);

    @Override
    public String getSkipCDNDomain() {
        throw new UnsupportedOperationException("Skip CDN domain is no longer supported.");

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
        return true;
    }
}
