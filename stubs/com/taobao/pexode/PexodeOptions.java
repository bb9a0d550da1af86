// Stand-in for the Pexode decoder SDK, which no registry serves: its decoding settings.
package com.taobao.pexode;

import android.graphics.Bitmap;

public class PexodeOptions {
    /** The bitmap format that decoding gives. */
    public static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
}
