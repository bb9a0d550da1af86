/*
 * Turns each DNS lookup result into a de-duplicated IP list and hands it to the ACCS module when
 * nothing has been sent yet or the list holds an IP missing from the last sent set. The list is
 * shuffled into random order before sending, and its IPs are kept in mCurrentIpMap for the next
 * comparison. An empty list is ignored. A null lookup or null list makes ACCS clear its IP cache.
 */
package android.alibaba.support.dns;

import android.alibaba.support.base.service.pojo.DnsLookup;
import android.alibaba.support.base.service.pojo.IpWeight;
import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.pnf.dex2jar2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 接收状态变化，并通知accs模块,同时对ip做随机排列
 *
 */
public class AccsDNSObserver implements DNSObserver {
    private static final String TAG = AccsDNSObserver.class.getSimpleName();
    /**
     * IPs last sent to ACCS, used only as a set; null before the first send and after a clear.
     */
    private HashMap<String, Boolean> mCurrentIpMap = null;
    
    @Override
    public void onDNSChanged(DnsLookup dnsLookup) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if(dnsLookup != null && dnsLookup.ipList != null){
            ArrayList<IpWeight> list = dnsLookup.ipList;
            int listSize = list.size();
            if(listSize == 0){
                LogUtil.d(TAG, "DNSLookup get zero ip size!");
                return;
            }
            boolean isNeedNotifyChanged = false;
            if(mCurrentIpMap == null || mCurrentIpMap.size() == 0){
                isNeedNotifyChanged = true;
            }

            ArrayList<String> ipList = new ArrayList<String>(listSize);
            HashMap<String, Boolean> ipMap = new HashMap<String, Boolean>(listSize);
            for(IpWeight weight:list){
                if(weight != null && !TextUtils.isEmpty(weight.ip) && !ipMap.containsKey(weight.ip)){
                    ipList.add(weight.ip);
                    ipMap.put(weight.ip, true);
                    // Only additions count: with {a,b,c} held and {a,b} arriving, nothing is sent
                    // and mCurrentIpMap keeps {a,b,c}.
                    if(!isNeedNotifyChanged && mCurrentIpMap!= null && !mCurrentIpMap.containsKey(weight.ip)){
                        isNeedNotifyChanged = true;
                    }
                }
            }

            if(isNeedNotifyChanged) {
                mCurrentIpMap = ipMap;
                handleShuffle(ipList);
                AccsInterface instance = AccsInterface.getInstance();
                if(instance != null){
                    instance.notifyStrategyIPChanged(ipList);
                }
            }
        }else {
            //清理ip缓存
            AccsInterface instance = AccsInterface.getInstance();
            // A null list tells ACCS to clear its IP cache; the held IPs are forgotten too, so the
            // next lookup hands them on again.
            if(instance != null){
                instance.notifyStrategyIPChanged(null);
                mCurrentIpMap = null;
            }
            LogUtil.d(TAG, "DNSLookup do not contain valid ip!");
        }
    }


    private void handleShuffle(List<String> ipList) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        try {
            if (ipList != null && ipList.size() > 0) {
                // A new Random on each call gives a new order each time; Collections.shuffle
                // reorders the same list that is then sent to ACCS.
                Random r = new Random();
                long seed = r.nextLong();
                r.setSeed(seed);
                Collections.shuffle(ipList, r);
            }
        } catch (Throwable throwable) {
            // ignore
        }
    }

}
