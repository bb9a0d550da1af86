/*
 * Renders a body stream readably to a writer and reports which display type it produces.
 */
package com.prirovio.appex.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

public interface AsyncPrettyPrinter {

  PrettyPrinterDisplayType getPrettifiedType();

  void printTo(PrintWriter printWriter, InputStream body) throws IOException;
}
