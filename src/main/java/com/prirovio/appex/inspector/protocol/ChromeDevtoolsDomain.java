package com.prirovio.appex.inspector.protocol;

/**
 * One domain of the debugging protocol ("Console", "Runtime", ...), named by its class's simple
 * name; its methods marked {@link ChromeDevtoolsMethod} answer the domain's requests.
 */
public interface ChromeDevtoolsDomain {
}
