// Stand-in for the label printer SDK's helpers, which no registry serves.
package com.gprinter.command;

import java.util.Vector;

public final class GpUtils {
    private GpUtils() {
    }

    public static byte[] ByteTo_byte(Vector<Byte> bytes) {
        byte[] out = new byte[bytes.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = bytes.get(i);
        }
        return out;
    }
}
