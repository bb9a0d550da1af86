package com.prirovio.appex.network;

public class ResponseBodyData {
  public String data; // String body or binary as converted to Base64
  /**
   * True when data holds Base64 of binary content rather than plain text.
   */
  public boolean base64Encoded;
}
