/*
 * Puts off creating the real RawSocketHandler until the first accepted connection, then forwards
 * every socket to that one instance. getSocketHandler() is synchronized, so worker threads running
 * at the same time cause at most one successful create().
 */
package com.prirovio.appex.socketserver.handler;

import java.io.IOException;
import java.net.Socket;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Lazy instantiation of a {@link RawSocketHandler}.
 */
public class LazyRawSocketHandler implements RawSocketHandler {
  @Nonnull
  private final RawSocketHandlerFactory mSocketHandlerFactory;
  @Nullable
  private RawSocketHandler              mSocketHandler;

  public LazyRawSocketHandler(@Nonnull RawSocketHandlerFactory socketHandlerFactory) {
    super();
    mSocketHandlerFactory = socketHandlerFactory;
  }

  @Override
  public void onAccepted(Socket socket) throws IOException {
    getSocketHandler().onAccepted(socket);
  }

  @Nonnull
  private synchronized RawSocketHandler getSocketHandler() {
    if (mSocketHandler == null) {
      // If create() throws, mSocketHandler stays null and the next connection tries again.
      mSocketHandler = mSocketHandlerFactory.create();
    }
    return mSocketHandler;
  }

}
