package com.prirovio.appex.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the two debugging servers (the local socket one for Chrome, the TCP one for the AppEx
 * server) and runs one of them at a time.
 */
public class SocketServerManager {

    public enum Type {
        LOCAL("LOCAL_SERVER_MANAGER"),
        REMOTE("REMOTE_SERVER_MANAGER");

        private final String managerName;

        Type(String managerName) {
            this.managerName = managerName;
        }
    }

    private static final Map<String, IServerManager> sManagers = new HashMap<>();

    private static Type sCurrent;

    public static synchronized void register(String name, IServerManager manager) {
        IServerManager old = sManagers.put(name, manager);
        if (old != null && old != manager) {
            old.stop();
        }
    }

    /**
     * Stops the running server and starts the one of this type (again, if it was the one running).
     */
    public static synchronized void startServer(Type type) {
        IServerManager target = sManagers.get(type.managerName);
        if (target == null) {
            LogUtil.e("No server registered for " + type);
            return;
        }
        if (sCurrent != null) {
            IServerManager running = sManagers.get(sCurrent.managerName);
            if (running != null) {
                running.stop();
            }
        }
        target.start();
        sCurrent = type;
        LogUtil.e("AppEx server started: " + type);
    }

    /**
     * The type of the server running now, or null before the first start.
     */
    public static synchronized Type getCurrentServerType() {
        return sCurrent;
    }
}
