package com.prirovio.appex.inspector.protocol.module;

import android.content.Context;

import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;

/**
 * The DOMStorage domain; AppEx answers none of its requests (the client is told they are not
 * implemented).
 */
public class DOMStorage implements ChromeDevtoolsDomain {

    public DOMStorage(Context context) {
    }
}
