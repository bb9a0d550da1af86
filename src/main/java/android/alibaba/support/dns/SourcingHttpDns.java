/*
 * Resolves one fixed host through lookUpHost and passes each result to the registered DNSObserver.
 * startFetchIp either runs a single fetch or starts, once per instance, a main-thread runnable
 * that fetches at once and then every 30 minutes. When a timer fetch returns no IPs, one more
 * fetch runs three minutes later, and that fetch never retries.
 */
package android.alibaba.support.dns;

import android.alibaba.support.base.service.AliSourcingBaseService;
import android.alibaba.support.base.service.pojo.DnsLookup;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.pnf.dex2jar2;

/**
 * http dns域名解析
 *
 */
public class SourcingHttpDns implements HttpDns {
    public static final int TYPE_FETCHNOW_WITHOUT_TIMER = 1;
    //请求域名解析的默认方式,定时请求域名解析
    public static final int TYPE_DEFAULT = 0;
    /**
     * Set when the timer starts and never cleared, so later TYPE_DEFAULT calls do nothing.
     */
    private boolean isInFetching = false;
    //解域名的任务
    private FetchIpTask mFetchIpTask = null;
    /**
     * Built on the first retry and reused, so removing it before posting again keeps at most one
     * retry pending.
     */
    private Runnable mRetryRunnable = null;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String mHost;
    private DNSObserver mDNSObserver;


    /**
     * 根据域名初始化，在之后的请求中间都不会变化
     */
    public SourcingHttpDns(String host) {
        mHost = host;
    }


    public void setDNSObserver(DNSObserver dnsObserver) {
        mDNSObserver = dnsObserver;
    }

    /**
     * 使用域名请求解析
     *
     * @param fetchType SourcingHttpDns.TYPE_DEFAULT 或者 SourcingHttpDns.TYPE_FETCHNOW_WITHOUT_TIMER
     */
    public void startFetchIp(int fetchType) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // An immediate fetch ignores isInFetching and never retries.
        if (fetchType == TYPE_FETCHNOW_WITHOUT_TIMER) {
            fetchIp(false);
        } else if (!isInFetching) {
            isInFetching = true;
            Runnable command = new Runnable() {
                @Override
                public void run() {
                    dex2jar2.b(dex2jar2.a() ? 1 : 0);
                    //立即请求,失败时重试,30分钟后再请求一次。
                    fetchIp(true);
                    if (mHandler != null) {
                        try{
                            // Removing itself first keeps a single queued copy before the next
                            // post, 1,800,000 ms later.
                            mHandler.removeCallbacks(this);
                        }catch (Throwable throwable){
                            throwable.printStackTrace();
                        }
                        mHandler.postDelayed(this, 30 * 60 * 1000);
                    }
                }
            };

            mHandler.post(command);
        }
    }


    private void fetchIp(boolean isNeedRetry) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Only the newest fetch task is tracked, and starting another cancels it; retry tasks are
        // not stored here and are never cancelled.
        if (mFetchIpTask != null) {
            try{
                mFetchIpTask.cancel(true);
            }catch (Throwable throwable){

            }
        }
        mFetchIpTask = new FetchIpTask(this, isNeedRetry);
        mFetchIpTask.execute(2, mHost);
    }

    private void retryFetchIp() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if(mHandler == null){
            return;
        }
        if (mRetryRunnable == null) {
            mRetryRunnable = new Runnable() {
                @Override
                public void run() {
                    dex2jar2.b(dex2jar2.a() ? 1 : 0);
                    FetchIpTask fetchTask = new FetchIpTask(SourcingHttpDns.this, false);
                    fetchTask.execute(2, mHost);
                }
            };
        } else {
            try{
                mHandler.removeCallbacks(mRetryRunnable);
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
        // Waits 180,000 ms; a second failure inside that time pushes the pending retry back
        // instead of adding another.
        mHandler.postDelayed(mRetryRunnable, 60 * 3 * 1000);

    }

    /**
     * 任务获取域名解析
     */
    private static class FetchIpTask extends AsyncTask<String, String, Void> {
        private final SourcingHttpDns httpDns;
        private final boolean needRetry;

        public FetchIpTask(SourcingHttpDns httpDns, boolean needRetry) {
            this.httpDns = httpDns;
            this.needRetry = needRetry;
        }

        @Override
        protected Void doInBackground(String... params) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            if (params == null || params.length < 1) {
                return null;
            }

            String host = params[0];
            DnsLookup dnsLookup = null;
            DNSObserver observer = null;
            try{
                dnsLookup = AliSourcingBaseService.getInstance().lookUpHost(host);
                // If lookUpHost throws, observer stays null, so the observer is skipped and only
                // the retry check runs.
                observer = httpDns.mDNSObserver;
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }

            //如果请求失败，设置重复请求，统一控制域名请求
            if (needRetry && httpDns != null) {
                // A null result or one with no IPs counts as a failure.
                if (dnsLookup == null || dnsLookup.ipList == null || dnsLookup.ipList.size() == 0) {
                    //dnsLookup有可能为空
                    httpDns.retryFetchIp();
                }
            }

            //接受请求的回调
            if (observer != null) {
                try {
                    // dnsLookup can be null here, which AccsDNSObserver treats as a request to
                    // clear the cached IPs.
                    observer.onDNSChanged(dnsLookup);
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
            }

            return null;
        }
    }


}
