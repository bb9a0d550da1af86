/*
 * Keeps an ordered list of delegate builders, earlier ones preferred, and an index naming the one
 * to try first. Failed requests push the index down the list, and an optional DowngradeStrategy
 * decides when that may happen and when to step back up. obtainHttpDelegate applies any due
 * upgrade and clamps the index into the list. It then picks the first builder, from the index
 * onward and wrapping around, that supports the request. isDowngrade and obtainLowerDelegate let
 * callers ask where a builder stands in that same list.
 */
package com.alibaba.intl.android.network.http2.mechanism.downgrade;

import android.util.Log;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http2.httpdelegate.AliHttpDelegate;
import com.alibaba.intl.android.network.http2.httpdelegate.impl.DefaultHttpDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class DowngradeMechanism {
    private static final String TAG = DowngradeMechanism.class.getSimpleName();
    /**
     * Starts with one builder that accepts every request; setSupportedHttpDelegates replaces the
     * whole list, including that builder.
     */
    private List<AliHttpDelegate.Builder> supportedHttpDelegates = new ArrayList<>();
    /**
     * Position in supportedHttpDelegates of the builder to try first; 0 is the most preferred.
     */
    private AtomicInteger currentIndex = new AtomicInteger(0);
    private DowngradeStrategy mDowngradeStrategy;
    /**
     * Only stored and returned by this class; nothing here selects it.
     */
    private AliHttpDelegate.Builder mDefaultDelegateBuilder = null;

    public DowngradeMechanism() {
        // 默认添加一个DefaultHttpDelegate的实现
        supportedHttpDelegates.add(new AliHttpDelegate.Builder () {
            @Override
            public boolean isSupport(Request request) {
                return true;
            }

            @Override
            public AliHttpDelegate newInstance(Request request) {
                return new DefaultHttpDelegate(request);
            }

        });
    }

    public void setDowngradeStrategy(DowngradeStrategy downgradeStrategy){
        mDowngradeStrategy = downgradeStrategy;
    }

    public void setSupportedHttpDelegates(AliHttpDelegate.Builder... supportedHttpDelegates){
        setSupportedHttpDelegates(Arrays.asList(supportedHttpDelegates));
    }

    /**
     * 注册一组Delegate
     * @param supportedHttpDelegates delegate的builder
     */
    public void setSupportedHttpDelegates(List<AliHttpDelegate.Builder> supportedHttpDelegates) {
        // An empty list is rejected because guessSupportedHttpDelegateBuilder reads the element at
        // the current index without a size check.
        if (supportedHttpDelegates == null || supportedHttpDelegates.size() == 0){
            throw new RuntimeException("SupportedHttpDelegates can not be empty!");
        }
        this.supportedHttpDelegates = supportedHttpDelegates;
    }

    public AliHttpDelegate obtainHttpDelegate(Request request) {
        // With a strategy whose delay has passed, each call steps the index one place back toward
        // the front before choosing.
        if (mDowngradeStrategy != null && mDowngradeStrategy.shouldUpgrade()){
            upgrade();
        }

        int supportedSize = supportedHttpDelegates.size();
        // The index can be out of range after the list is replaced by a shorter one, so it
        // restarts at the front.
        if (currentIndex.get() < 0 || currentIndex.get() >= supportedSize){
            currentIndex.set(0);
        }

        AliHttpDelegate.Builder builder = guessSupportedHttpDelegateBuilder(request);
        // The chosen builder is attached to the delegate so callers can later pass it to
        // isDowngrade or obtainLowerDelegate.
        return builder == null ? null : builder.newInstance(request).setBuilder(builder);
    }

    private AliHttpDelegate.Builder guessSupportedHttpDelegateBuilder(Request request){
        int supportedSize = supportedHttpDelegates.size();

        int originIndex = currentIndex.get();

        AliHttpDelegate.Builder currentHttpDelegateBuilder = supportedHttpDelegates.get(originIndex);
        if (currentHttpDelegateBuilder.isSupport(request)){
            return currentHttpDelegateBuilder;
        }

        // Walks the rest of the list as a ring. With three builders and index 2, it checks 2, then
        // 0 (3 % 3) and 1 (4 % 3), and stops at 5 % 3 == 2. Null means no builder supports the
        // request.
        int i = originIndex+1;
        while (true){
            int index = i++ % supportedSize;
            if (index == originIndex){
                break;
            }
            currentHttpDelegateBuilder = supportedHttpDelegates.get(index);
            if (currentHttpDelegateBuilder.isSupport(request)){
                return currentHttpDelegateBuilder;
            }
        }

        return null;

    }

    public void resetFactor() {
        if (mDowngradeStrategy!=null) {
            mDowngradeStrategy.resetFactor();
        }
    }

    /**
     * 尝试降级。请求失败后调用。
     */
    public void tryToDowngrade(){
        Log.i(TAG, "[downgrade method]try to downgrade...");
        // Without a strategy every failure steps down; with one, only when the strategy reports
        // that it actually downgraded. The index never moves past the last builder.
        if (mDowngradeStrategy == null || mDowngradeStrategy.tryToDowngrade()){
            // 只有在真实降级后才去继续更新currentIndex
            // 降级的时候用incrementAndGet，原子操作
            if (currentIndex.get() < supportedHttpDelegates.size() - 1){
                currentIndex.incrementAndGet();
            }
        }

    }

    /**
     * 尝试升级。
     */
    public void upgrade(){
        // Stops at 0, the most preferred builder.
        if (currentIndex.get() > 0) {
            Log.i(TAG, "[upgrade method]upgrade...");
            // 升级的时候用decrementAndGet，原子操作
            currentIndex.decrementAndGet();
        }
    }

    public boolean isDowngrade(AliHttpDelegate.Builder builder) {
        // Compares by identity. A builder counts as downgraded unless it is the first in the list,
        // or a strategy is set and its delay has already passed.
        boolean isDowngrade = true;
        if (mDowngradeStrategy == null){
            if (builder == supportedHttpDelegates.get(0)){
                isDowngrade = false;
            }
        } else {
            if (builder == supportedHttpDelegates.get(0) || mDowngradeStrategy.shouldUpgrade()){
                isDowngrade = false;
            }
        }
        return isDowngrade;
    }

    /**
     * obtain lower priority http delegate over the given one.
     *
     * @param builder the http delegate.
     * @return the lower priority http delegate.
     */
    public AliHttpDelegate.Builder obtainLowerDelegate(AliHttpDelegate.Builder builder)  {
        // indexOf uses equals; an unknown builder, or the last one, yields null.
        int currentBuilderIndex = supportedHttpDelegates.indexOf(builder);
        int len = supportedHttpDelegates.size();
        return currentBuilderIndex>=0&&currentBuilderIndex<len-1 ? supportedHttpDelegates.get(currentBuilderIndex + 1) : null;
    }

    public AliHttpDelegate.Builder getDefaultDelegateBuilder() {
        return mDefaultDelegateBuilder;
    }

    /**
     * 设置默认的delegate
     */
    public void setDefaultDelegateBuilder(AliHttpDelegate.Builder defaultDelegateBuilder) {
        mDefaultDelegateBuilder = defaultDelegateBuilder;
    }
}
