package com.prirovio.appex.server;

import android.net.LocalSocket;

import java.io.IOException;

/**
 * Makes the real handler when the first connection comes.
 */
public class LazySocketHandler implements SocketHandler {
    private final SocketHandlerFactory mFactory;
    private SocketHandler mHandler;

    public LazySocketHandler(SocketHandlerFactory factory) {
        mFactory = factory;
    }

    @Override
    public void onAccepted(LocalSocket socket) throws IOException {
        getHandler().onAccepted(socket);
    }

    private synchronized SocketHandler getHandler() {
        if (mHandler == null) {
            mHandler = mFactory.create();
        }
        return mHandler;
    }
}
