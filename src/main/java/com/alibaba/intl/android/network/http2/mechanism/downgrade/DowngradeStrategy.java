/*
 * Contract DowngradeMechanism uses to gate stepping down, stepping up and resets.
 */
package com.alibaba.intl.android.network.http2.mechanism.downgrade;

@Deprecated
public interface DowngradeStrategy {
    boolean shouldUpgrade();
    boolean tryToDowngrade();
    void resetFactor();
}
