package com.prirovio.appex.network;

import com.prirovio.appex.inspector.helper.ChromePeerManager;

/**
 * The clients that enabled the Network domain.
 */
public class NetworkPeerManager extends ChromePeerManager {
    private static NetworkPeerManager sInstance;

    private NetworkPeerManager() {
    }

    public static synchronized NetworkPeerManager getInstanceOrNull() {
        return sInstance;
    }

    public static synchronized NetworkPeerManager getOrCreateInstance() {
        if (sInstance == null) {
            sInstance = new NetworkPeerManager();
        }
        return sInstance;
    }
}
