/*
 * Runs one RawSocketServer on its own named thread and tracks whether it is started, so that
 * start() and stop() come in pairs. start() resets the server before launching it, so an instance
 * stopped earlier can run again; restart() is simply stop() followed by start().
 */
package com.prirovio.appex.socketserver;

import com.prirovio.appex.common.IServerManager;
import com.prirovio.appex.common.LogUtil;

import java.io.IOException;

import javax.annotation.Nonnull;

/**
 * Support one server running at any given time
 */
public class RawServerManager implements IServerManager {

    private static final String      THREAD_PREFIX = "AppExListener";

    @Nonnull
    private final RawSocketServer    mServer;

    /**
     * volatile, so a stop() on another thread sees the value written by start().
     */
    private volatile boolean         mStarted;

    public RawServerManager(@Nonnull RawSocketServer server) {
        mServer = server;
    }

    @Override
    public void start() {
        // A second start() without stop() throws, which keeps at most one listener thread per
        // manager.
        if (mStarted) {
            throw new IllegalStateException("Already started");
        }
        mStarted = true;
        // Clears the stopped flag left by a previous stop(); without it run() would return at
        // once.
        mServer.reset();
        startServer(mServer);
    }

    @Override
    public void stop() {
        if (mStarted) {
            mServer.stop();
            mStarted = false;
        }
    }

    @Override
    public void restart() {
        stop();
        start();
    }

    private void startServer(@Nonnull final RawSocketServer server) {
        Thread thread = new Thread(THREAD_PREFIX + "-" + server.getName()) {

            @Override
            public void run() {
                try {
                    server.run();
                } catch (IOException e) {
                   // A bind or listen failure only ends this thread with a log entry. mStarted
                   // stays true, so start() keeps throwing until stop() is called.
                   LogUtil.e(e, "Could not start AppEx server: %s", server.getName());
                }
            }
        };
        thread.start();
    }
}
