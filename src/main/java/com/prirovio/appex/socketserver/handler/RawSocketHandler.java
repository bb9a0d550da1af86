package com.prirovio.appex.socketserver.handler;

import java.io.IOException;
import java.net.Socket;

/**
 * A handler to "deal" with requests on a given socket which has been accepted
 * and an inputstream may be retrieved..
 */
public interface RawSocketHandler {
  /**
   * Callback with a socket to the client.
   * 
   * @param socket is the socket, not null and not closed.
   * @throws IOException When and I/O error occurs.
   */
  void onAccepted(Socket socket) throws IOException;
}
