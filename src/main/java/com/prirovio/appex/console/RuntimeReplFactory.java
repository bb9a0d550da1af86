/*
 * Factory whose newInstance supplies a RuntimeRepl for evaluating commands.
 */
package com.prirovio.appex.console;

public interface RuntimeReplFactory {
  RuntimeRepl newInstance();
}
