/*
 * Resolves a key to a host from a one-entry pool used for both images and content. HTTPS is
 * reported as supported, and asking for the skip-CDN host throws.
 */
package com.alibaba.intl.android.picture.cdn.site;

public class AliexpressV2Site implements Site {

    /**
     * With a single node on the ring, every key maps to that one host.
     */
    private static ConsistentHash imageDomains = new ConsistentHash(Site.ALIEXPRESS_V2_DOMAIN_LIST);
    private static ConsistentHash contentDomains = new ConsistentHash(Site.ALIEXPRESS_V2_DOMAIN_LIST);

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
