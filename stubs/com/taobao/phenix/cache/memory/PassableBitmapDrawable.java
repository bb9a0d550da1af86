// Stand-in for the Phenix image SDK, which no registry serves: the drawable that Phenix hands out.
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class PassableBitmapDrawable extends ReleasableBitmapDrawable {
    private final boolean mFromMemory;

    public PassableBitmapDrawable(Resources resources, Bitmap bitmap, boolean fromMemory) {
        super(resources, bitmap);
        mFromMemory = fromMemory;
    }

    /** True when the image came from the memory cache, without a load. */
    public boolean isFromMemory() {
        return mFromMemory;
    }
}
