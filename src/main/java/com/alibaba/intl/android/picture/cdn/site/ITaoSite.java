/*
 * Resolves a key to a stable host from separate image and content pools. HTTPS is reported as
 * unsupported, and skip-CDN requests throw.
 */
package com.alibaba.intl.android.picture.cdn.site;

public class ITaoSite implements Site {
	
	private static ConsistentHash imageDomains = new ConsistentHash(Site.ITAO_IMAGE_DOMAIN_LIST);
	private static ConsistentHash contentDomains = new ConsistentHash(Site.ITAO_CONTENT_DOMAIN_LIST);
	
	@Override
	public String getSkipCDNDomain() {
		// Callers must not ask this site for a skip-CDN host, because this call always throws.
		throw new UnsupportedOperationException();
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
