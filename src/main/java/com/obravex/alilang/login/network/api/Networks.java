/*
 * A static registry of Network instances keyed by type. The first type registered becomes the
 * default until setDefaultType changes it, and a lookup for an unknown type throws
 * IllegalStateException.
 */
package com.obravex.alilang.login.network.api;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络管理器
 */
public class Networks {

    private static final ConcurrentHashMap<String, Network> sNetworks = new ConcurrentHashMap<String, Network>();
    private static String sDefaultType = null;

    public static void registerNetwork(String type, Network network) {
        if (sDefaultType == null) {
            sDefaultType = type;
        }
        sNetworks.put(type, network);
    }

    public static Network getNetwork(String type) {
        Network network = sNetworks.get(type);
        if (network == null) {
            throw new IllegalStateException("No network for the type:" + type);
        }
        return network;
    }

    public static Network getNetwork() {
        // Before any registration the default type is null, and ConcurrentHashMap.get rejects a
        // null key with NullPointerException.
        return getNetwork(sDefaultType);
    }

    public static void setDefaultType(String type) {
        sDefaultType = type;
    }
}
