package android.alibaba.support.dns;

import android.alibaba.support.base.service.pojo.DnsLookup;

/**
 * 域名解析结果的回调
 */
public interface DNSObserver {

    void onDNSChanged(DnsLookup dnsLookup);
}
