// Stand-in for the Phenix image SDK, which no registry serves: an image was loaded.
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class SuccPhenixEvent extends PhenixEvent {
    private final BitmapDrawable mDrawable;
    private final boolean mIntermediate;

    public SuccPhenixEvent(String url, BitmapDrawable drawable, boolean intermediate) {
        super(url);
        mDrawable = drawable;
        mIntermediate = intermediate;
    }

    public BitmapDrawable getDrawable() {
        return mDrawable;
    }

    /** True for the secondary image shown while the requested one still loads. */
    public boolean isIntermediate() {
        return mIntermediate;
    }
}
