package com.prirovio.appex.common;

public class ColorStringUtil {

    /**
     * Returns the given color value as a lowercase hexadecimal string prefixed with '#'.
     * Leading zeros are not padded.
     */
    public static String toHexString(int color) {
        // Example: 0xFF00FF00 gives "#ff00ff00", but 0x0000FF gives "#ff", not "#0000ff".
        return "#" + Integer.toHexString(color);
    }
}
