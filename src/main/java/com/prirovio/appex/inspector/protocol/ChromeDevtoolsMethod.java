package com.prirovio.appex.inspector.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a domain method that answers the request "Domain.methodName". The method takes
 * (JsonRpcPeer peer, JSONObject params) and returns a JsonRpcResult, a JSONObject or nothing.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ChromeDevtoolsMethod {
}
