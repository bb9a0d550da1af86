/*
 * Keeps one process-wide list of NetworkChangedListener objects and passes each network-type
 * change to every registered one, in the order they were added. Callers get the shared instance
 * from getInstance and register with addListener. Whoever detects a change then calls
 * notifyListener.
 */
package com.ali.crm.base.network;

import com.ali.crm.base.constants.NetTypeEnum;
import com.pnf.dex2jar0;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态变化监听管理器
 */
public class NetworkChangedListenerManager {

    private static NetworkChangedListenerManager instance;

    /**
     * Duplicates are kept, so a listener added twice is notified twice and needs two
     * removeListener calls to be fully dropped.
     */
    private List<NetworkChangedListener> listeners = new ArrayList<NetworkChangedListener>();

    public static NetworkChangedListenerManager getInstance() {
        /** 单例模式，非线程安全 */
        if (instance == null) {
            instance = new NetworkChangedListenerManager();
        }
        return instance;
    }

    public void addListener(NetworkChangedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void notifyListener(NetTypeEnum type) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The for-each iterates the live ArrayList, so a callback must not add or remove listeners
        // while it is being notified.
        for (NetworkChangedListener listener : listeners) {
            if (listener != null)
                listener.onNetworkChanged(type);
        }
    }

}
