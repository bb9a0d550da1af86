/*
 * Chooses a pretty printer for a content type and MIME type.
 */
package com.prirovio.appex.network;

public interface AsyncPrettyPrinterFactory {

  AsyncPrettyPrinter getInstance(String contentType, String mimeType);
}
