package com.prirovio.appex.server;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The two streams of an accepted connection, from a local socket or a TCP socket alike. The input
 * can be marked, so a matcher may look at the first bytes before a handler reads them.
 */
public class SocketLike {
    private final InputStream mInput;
    private final OutputStream mOutput;

    public SocketLike(InputStream input, OutputStream output) {
        mInput = input.markSupported() ? input : new BufferedInputStream(input);
        mOutput = output;
    }

    public InputStream getInput() {
        return mInput;
    }

    public OutputStream getOutput() {
        return mOutput;
    }
}
