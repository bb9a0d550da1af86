package com.prirovio.appex.inspector.protocol.module;

import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;

/**
 * The Input domain; AppEx answers none of its requests (the client is told they are not
 * implemented).
 */
public class Input implements ChromeDevtoolsDomain {
}
