package com.prirovio.appex.inspector.protocol.module;

import android.content.Context;

import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;

/**
 * The Page domain; AppEx answers none of its requests (the client is told they are not
 * implemented).
 */
public class Page implements ChromeDevtoolsDomain {

    public Page(Context context) {
    }
}
