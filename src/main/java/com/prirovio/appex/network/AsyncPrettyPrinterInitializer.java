/*
 * Supplies pretty printers by adding them to the given registry.
 */
package com.prirovio.appex.network;

public interface AsyncPrettyPrinterInitializer {

  void populatePrettyPrinters(AsyncPrettyPrinterRegistry prettyPrinterRegistry);
}
