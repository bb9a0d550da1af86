/*
 * Base class that passes each accepted socket unchanged to onSecured(). onAccepted is final, so
 * subclasses can hook in only through onSecured. An IOException from onSecured reaches the caller
 * of onAccepted, which for RawSocketServer is the worker thread that then closes the socket.
 */
package com.prirovio.appex.socketserver.handler;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;

import javax.annotation.Nonnull;

/**
 * A {@link RawSocketHandler} that hands every accepted socket on to {@link #onSecured(Socket)}.
 */
public abstract class SecureRawSocketHandler implements RawSocketHandler {
  @Nonnull
  private final Context mContext;

  public SecureRawSocketHandler(@Nonnull Context context) {
    mContext = context;
  }

  @Override
  public final void onAccepted(Socket socket) throws IOException {
      onSecured(socket);
  }

  /**
   * Called with each accepted socket.
   * 
   * @param socket The socket, not null.
   * @throws IOException In case of an I/O error.
   */
  protected abstract void onSecured(Socket socket)
      throws IOException;
}
