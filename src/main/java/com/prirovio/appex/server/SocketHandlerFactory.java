package com.prirovio.appex.server;

/**
 * Makes the handler of the local socket server.
 */
public interface SocketHandlerFactory {
    SocketHandler create();
}
