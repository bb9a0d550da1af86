package com.prirovio.appex.server;

import com.prirovio.appex.common.IServerManager;
import com.prirovio.appex.common.LogUtil;

import java.io.IOException;

/**
 * Runs the local socket server on a thread of its own.
 */
public class ServerManager implements IServerManager {
    private final LocalSocketServer mServer;
    private volatile boolean mStarted;

    public ServerManager(LocalSocketServer server) {
        mServer = server;
    }

    @Override
    public void start() {
        if (mStarted) {
            throw new IllegalStateException("Already started");
        }
        mStarted = true;
        mServer.reset();
        Thread thread = new Thread("AppExListener-" + mServer.getName()) {
            @Override
            public void run() {
                try {
                    mServer.run();
                } catch (IOException e) {
                    LogUtil.e(e, "Could not start AppEx server: %s", mServer.getName());
                }
            }
        };
        thread.start();
    }

    @Override
    public void restart() {
        stop();
        start();
    }

    @Override
    public void stop() {
        if (mStarted) {
            mServer.stop();
            mStarted = false;
        }
    }
}
