package com.prirovio.appex.socketserver.handler;

import javax.annotation.Nonnull;

/**
 * A factory to create {@link RawSocketHandler} instances.
 */
public interface RawSocketHandlerFactory {
  /**
   * Create an instance of {@link RawSocketHandler}.
   * 
   * @return New instance, not null.
   */
  @Nonnull
  RawSocketHandler create();
}
