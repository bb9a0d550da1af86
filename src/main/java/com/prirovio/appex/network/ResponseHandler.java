/*
 * Receives progress of reading a response body: raw and decoded byte counts, end of stream, or an
 * error.
 */
package com.prirovio.appex.network;

import java.io.IOException;

public interface ResponseHandler {
  public void onRead(int readLength);
  public void onReadDecoded(int readDecodedLength);
  public void onEOF();
  public void onError(IOException error);
}
