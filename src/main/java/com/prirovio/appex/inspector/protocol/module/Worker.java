package com.prirovio.appex.inspector.protocol.module;

import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;

/**
 * The Worker domain; AppEx answers none of its requests (the client is told they are not
 * implemented).
 */
public class Worker implements ChromeDevtoolsDomain {
}
