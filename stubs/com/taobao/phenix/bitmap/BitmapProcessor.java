// Stand-in for the Phenix image SDK, which no registry serves: a step that changes a decoded image.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    /** Part of the cache key, so that differently processed copies are kept apart. */
    String getId();

    Bitmap process(String coordinate, BitmapSupplier supplier, Bitmap bitmap);

    interface BitmapSupplier {
        Bitmap get(int width, int height, Bitmap.Config config);
    }
}
