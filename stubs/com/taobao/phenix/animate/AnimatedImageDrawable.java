// Stand-in for the Phenix image SDK, which no registry serves: an animated image. This stand-in
// decodes the first frame only, so it hands out none of these; the class lets callers tell them apart.
package com.taobao.phenix.animate;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.taobao.phenix.cache.memory.PassableBitmapDrawable;

public class AnimatedImageDrawable extends PassableBitmapDrawable {
    public AnimatedImageDrawable(Resources resources, Bitmap firstFrame) {
        super(resources, firstFrame, false);
    }
}
