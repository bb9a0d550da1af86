// Stand-in for the Phenix image SDK, which no registry serves: its size helper.
package com.taobao.phenix.common;

public class SizeUtil {
    /** Width in the high 16 bits, height in the low 16 bits. */
    public static int mergeWH(int width, int height) {
        return (width << 16) | (height & 0xFFFF);
    }
}
