package com.prirovio.appex.server;

import android.net.LocalSocket;

import java.io.IOException;

/**
 * Serves a connection accepted on the local socket server.
 */
public interface SocketHandler {
    void onAccepted(LocalSocket socket) throws IOException;
}
