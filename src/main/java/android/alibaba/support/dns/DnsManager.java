/*
 * Process-wide holder, reached through the synchronized getInstance, that builds one
 * SourcingHttpDns for a fixed host with an AccsDNSObserver attached. It offers two ways to start
 * lookups: a repeating timer, or one immediate fetch with no retry.
 */
package android.alibaba.support.dns;

import com.pnf.dex2jar2;

/**
 * DNS 解析相关助手，主要含有 DNS 定位和解析相关根功能
 * <p/>
 */
public class DnsManager {
    private static DnsManager sDnsManager = null;
    //是否可用HTTPDNS通道获取域名解析信息。
    private boolean mEnabled = false;
    private SourcingHttpDns mHttpDns;

    public DnsManager() {
        HttpDns httpDns = new SourcingHttpDns("gateway.example");
        ((SourcingHttpDns) httpDns).setDNSObserver(new AccsDNSObserver());
        mHttpDns = (SourcingHttpDns) httpDns;
    }

    /**
     * 后台定时请求域名解析
     */
    public void startFetchIps() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if(mHttpDns != null){
            // Calling this more than once does no harm: SourcingHttpDns starts its timer only once
            // per instance.
            mHttpDns.startFetchIp(SourcingHttpDns.TYPE_DEFAULT);
        }
    }

    /**
     * 只立即请求一次，不启动定时器
     */
    public void startFetchIpAndWithoutTimer() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if(mHttpDns != null){
            mHttpDns.startFetchIp(SourcingHttpDns.TYPE_FETCHNOW_WITHOUT_TIMER);
        }
    }

    /**
     * Created on the first call; synchronized so that concurrent first calls build only one
     * instance.
     */
    public static synchronized DnsManager getInstance() {
        if (sDnsManager == null) {
            sDnsManager = new DnsManager();
        }
        return sDnsManager;
    }

    /*
     * 用来设置开关
     */
    public void setEnable(boolean enable){
        mEnabled = enable;
    }

    public boolean isEnabled(){
        return mEnabled;
    }

}
