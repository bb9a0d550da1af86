/*
 * Spaces downgrades out in time. Each tryToDowngrade raises a failure count and asks an algorithm
 * for a deadline, and shouldUpgrade reports true once that deadline is in the past. The algorithm
 * can be plugged in; if none is set, a default with an exponentially growing delay is installed on
 * first use. resetFactor, reached after successful requests, drops the count back to 1.
 */
package com.alibaba.intl.android.network.http2.mechanism.downgrade;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A degrade strategy with downgrade delay feature.
 */
@Deprecated
public class DowngradeStrategyDelay implements DowngradeStrategy{

    private static final String TAG = DowngradeStrategyDelay.class.getSimpleName();

    /**
     * Ceiling for the failure count, so incrementing it can never overflow.
     */
    private static final long HALF_MAX = Long.MAX_VALUE/2;


    private OnDowngradeDelayAlgorithm mOnDowngradeDelayAlgorithm;

    private AtomicBoolean sLocalSupported = new AtomicBoolean(false);
    /**
     * Deadline in epoch milliseconds. It is 0 at start, so shouldUpgrade is true until the first
     * downgrade.
     */
    private AtomicLong sDowngradeMillis = new AtomicLong(0); //retry时间.
    //FailFactor=xx 表示尝试了xx-1次,该次失败
    private AtomicLong sFailedFactor = new AtomicLong(0);

    private void setSpdyLocalSupported(){
        sLocalSupported.set(true);
    }

    public long getDowngradeMillis() {
        return sDowngradeMillis.get();
    }

    public long getFailedFactor() {
        return Math.max(0,sFailedFactor.get());
    }

    private void saveDowngradeMillis(long downgradeMillis) {
        sDowngradeMillis.set(downgradeMillis);
    }

    private void saveFailedFactor(long failedFactor) {
        sFailedFactor.set(failedFactor);
    }


    /**
     * Sets the count to 1, not 0, so the next failure is counted as 2. With the default algorithm
     * that failure waits two minutes rather than one.
     */
    public long resetFailedFactor() {
        Log.i(TAG, "Reset failed factor");
        sFailedFactor.set(1);
        if (mOnDowngradeDelayAlgorithm!=null) {
            mOnDowngradeDelayAlgorithm.resetFailedFactor();
        }
        return sFailedFactor.get();
    }


    public DowngradeStrategyDelay setOnDowngradeDelayAlgorithm(OnDowngradeDelayAlgorithm onDowngradeDelayAlgorithm){
        mOnDowngradeDelayAlgorithm = onDowngradeDelayAlgorithm;
        return this;
    }

    @Override
    public boolean shouldUpgrade() {
        return sDowngradeMillis.get() < System.currentTimeMillis();
    }

    @Override
    public void resetFactor() {
        resetFailedFactor();
    }


    /**
     * 降级接口，成功降级了指定为 true;不应该降级指定为 false。
     *
     * @return true 为成功降级；false 不应该降级
     */
    @Override
    public boolean tryToDowngrade(){
        boolean success;
        // The lock makes the read, increment and save of the count and the deadline one step
        // across threads.
        synchronized (this){
            if (mOnDowngradeDelayAlgorithm == null) {
                mOnDowngradeDelayAlgorithm = new OnDowngradeDelayAlgorithm() {
                    @Override
                    public long call(DowngradeStrategyDelay downgradeStrategyDelay,  long failedFactor) {
                        // The default delay is 2^(count-1) minutes, capped at 2^10. Count 1 gives
                        // 1 minute, count 3 gives 4 minutes, and count 11 or more gives 1024
                        // minutes.
                        long pow = 10;
                        if (failedFactor - 1 < pow) {
                            pow = failedFactor - 1;
                        }
                        return System.currentTimeMillis() + (long)(Math.pow(2, pow) * 60 * 1000);
                    }

                    @Override
                    public void resetFailedFactor() {
                    }
                };
            }

            long failedFactor = getFailedFactor();
            if (failedFactor >= HALF_MAX) {
                failedFactor = HALF_MAX;
            } else {
                failedFactor += 1;
            }
            saveFailedFactor(failedFactor);
            long downgradeMillis = mOnDowngradeDelayAlgorithm.call(this, failedFactor);
            // An unchanged deadline is reported as no downgrade, so DowngradeMechanism leaves its
            // index alone.
            if (downgradeMillis == sDowngradeMillis.get()) {
                success = false;
            } else {
                saveDowngradeMillis(downgradeMillis);
                success = true;
            }
        }
        return success;
    }


    public interface OnDowngradeDelayAlgorithm {

        //downgradestrategy call this in tryToDowngrade to get the next downgrade millis.
        long call(DowngradeStrategyDelay downgradeStrategyDelay, long failedFactor);

        //downgradestrategy call this when resetFailedFactor.
        void resetFailedFactor();
    }
}
