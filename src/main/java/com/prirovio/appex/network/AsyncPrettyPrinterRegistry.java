package com.prirovio.appex.network;

import java.util.HashMap;
import java.util.Map;

/**
 * The pretty printer factories by the response header that selects them.
 */
public class AsyncPrettyPrinterRegistry {
    private final Map<String, AsyncPrettyPrinterFactory> mRegistry = new HashMap<>();

    public synchronized void register(String headerName, AsyncPrettyPrinterFactory factory) {
        mRegistry.put(headerName, factory);
    }

    public synchronized AsyncPrettyPrinterFactory lookup(String headerName) {
        return mRegistry.get(headerName);
    }
}
