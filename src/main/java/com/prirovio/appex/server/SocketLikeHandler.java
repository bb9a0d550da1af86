package com.prirovio.appex.server;

import java.io.IOException;

/**
 * Serves one accepted connection until it ends.
 */
public interface SocketLikeHandler {
    void onAccepted(SocketLike socket) throws IOException;
}
