package com.prirovio.appex.console;

import com.prirovio.appex.inspector.helper.ChromePeerManager;

/**
 * The clients that enabled the Console domain. Made when the first one does.
 */
public class ConsolePeerManager extends ChromePeerManager {
    private static ConsolePeerManager sInstance;

    private ConsolePeerManager() {
    }

    public static synchronized ConsolePeerManager getInstanceOrNull() {
        return sInstance;
    }

    public static synchronized ConsolePeerManager getOrCreateInstance() {
        if (sInstance == null) {
            sInstance = new ConsolePeerManager();
        }
        return sInstance;
    }
}
