/*
 * Abstract receiver for a bridge call's outcome: subclasses decide what success, notify and fail
 * do, while this base only stores a keep-alive flag, a recover-mode flag and the caller origin.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class CallbackContext {
    public static final int FROM_IWB_NATIVE = 1;
    public static final int FROM_IWB_WEB_VIEW = 2;
    public static final int FROM_UNKNOWN = 3;


    protected boolean keepAlive;
    protected boolean recoverMode;

    /**
     * 3 is FROM_UNKNOWN, so the origin reads as unknown until setFrom is called.
     */
    protected int from = 3;

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setRecoverMode(boolean recoverMode) {
        this.recoverMode = recoverMode;
    }

    public boolean getRecoverMode() {
        return this.recoverMode;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(@CallerFrom int from) {
        this.from = from;
    }

    public abstract void success(BridgeResult ret);

    public abstract void notify(BridgeResult ret);

    public abstract void fail(BridgeResult ret);

    /**
     * Source-retention marker with no members; it documents the allowed origins but checks
     * nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallerFrom {
    }
}
