// Stand-in for the Phenix image SDK, which no registry serves: an image whose holder can let it go.
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ReleasableBitmapDrawable extends BitmapDrawable {
    private volatile boolean mReleased;

    public ReleasableBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    /**
     * The holder no longer needs the image. The bitmap stays in the memory cache, which never
     * recycles it, so others that show it are not affected.
     */
    public void release() {
        mReleased = true;
    }
}
