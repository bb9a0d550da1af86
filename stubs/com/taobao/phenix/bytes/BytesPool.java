// Stand-in for the Phenix image SDK, which no registry serves: reusable byte buffers for decoding.
package com.taobao.phenix.bytes;

import java.util.ArrayDeque;

public class BytesPool {
    private static final int MAX_BUFFERS = 4;

    private final ArrayDeque<byte[]> mBuffers = new ArrayDeque<byte[]>();

    /** A buffer of at least size bytes, from the pool when one is free. */
    public synchronized byte[] take(int size) {
        for (byte[] buffer : mBuffers) {
            if (buffer.length >= size) {
                mBuffers.remove(buffer);
                return buffer;
            }
        }
        return new byte[size];
    }

    public synchronized void offer(byte[] buffer) {
        if (buffer != null && mBuffers.size() < MAX_BUFFERS) {
            mBuffers.add(buffer);
        }
    }
}
