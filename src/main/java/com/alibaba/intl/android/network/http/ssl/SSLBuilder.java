/*
 * Caches one SSLSocketFactory and one HostnameVerifier per business id, and leaves the actual
 * construction to subclasses through the two abstract factory methods. Each getter normalises the
 * id, prefixes it when the network config's hook flag is on, and then looks up or fills its own
 * map under that map's lock. Hook and non-hook objects therefore never share an entry. Timeout
 * getters return fixed defaults.
 */
package com.alibaba.intl.android.network.http.ssl;

import android.text.TextUtils;

import com.alibaba.intl.android.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public abstract class SSLBuilder {

    /**
     * Keys are normalised business ids such as "default" or "hook_default". Entries are never
     * removed, so each key keeps its first instance.
     */
    private final Map<String, SSLSocketFactory> mFactoryMap = new HashMap<String, SSLSocketFactory>();

    private final Map<String, HostnameVerifier> mVerifierMap = new HashMap<String, HostnameVerifier>();

    /**
     * Values in milliseconds, 8 s to connect and 15 s to read and write, returned no matter which
     * api is passed.
     */
    public static final long DEFAULT_CONN_TIME_OUT      = 8000;
    public static final long DEFAULT_READ_TIME_OUT      = 15000;
    public static final long DEFAULT_WRITE_TIME_OUT     = 15000;

    public SSLSocketFactory getSocketFactoryInstance(String bizId) {
        boolean isHookEnabled = NetworkManager.getNetworkConfig().isHookEnabled();
        // Key trace: a null or empty bizId with the hook on becomes "default" and then
        // "hook_default". "pay" with the hook off stays "pay".
        if (TextUtils.isEmpty(bizId)) {
            bizId = "default";
        }
        if (isHookEnabled) {
            bizId = "hook_" + bizId;
        }
        // Lookup, creation and insert share one lock, so concurrent callers with the same key
        // receive the same instance. Creation runs while the lock is held.
        synchronized (mFactoryMap) {
            SSLSocketFactory factory = mFactoryMap.get(bizId);
            if (factory == null) {
                factory = newSocketFactoryInstance(isHookEnabled);
                mFactoryMap.put(bizId, factory);
            }
            return factory;
        }
    }

    public HostnameVerifier getHostnameVerifierInstance(String bizId) {
        boolean isHookEnabled = NetworkManager.getNetworkConfig().isHookEnabled();
        if (TextUtils.isEmpty(bizId)) {
            bizId = "default";
        }
        if (isHookEnabled) {
            bizId = "hook_" + bizId;
        }
        synchronized (mVerifierMap) {
            HostnameVerifier verifier = mVerifierMap.get(bizId);
            if (verifier == null) {
                verifier = newHostnameVerifier(isHookEnabled);
                mVerifierMap.put(bizId, verifier);
            }
            return verifier;
        }
    }

    /**
     * The api argument is ignored here. A subclass can override these getters to vary timeouts per
     * api.
     */
    public long getConnectionTimeoutMillis(String api) {
        return DEFAULT_CONN_TIME_OUT;
    }

    public long getReadTimeoutMillis(String api) {
        return DEFAULT_READ_TIME_OUT;
    }

    public long getWriteTimeoutMillis(String api) {
        return DEFAULT_WRITE_TIME_OUT;
    }

    protected abstract SSLSocketFactory newSocketFactoryInstance(boolean isHookEnabled);

    protected abstract HostnameVerifier newHostnameVerifier(boolean isHookEnabled);
}
