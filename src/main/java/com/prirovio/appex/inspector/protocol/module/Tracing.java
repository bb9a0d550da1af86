package com.prirovio.appex.inspector.protocol.module;

import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;

/**
 * The Tracing domain; AppEx answers none of its requests (the client is told they are not
 * implemented).
 */
public class Tracing implements ChromeDevtoolsDomain {
}
