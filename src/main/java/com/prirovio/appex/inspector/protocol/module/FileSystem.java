package com.prirovio.appex.inspector.protocol.module;

import android.content.Context;

import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;

/**
 * The FileSystem domain; AppEx answers none of its requests (the client is told they are not
 * implemented).
 */
public class FileSystem implements ChromeDevtoolsDomain {

    public FileSystem(Context context) {
    }
}
