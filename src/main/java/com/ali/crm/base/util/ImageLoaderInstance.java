/*
 * Subclasses Universal Image Loader's ImageLoader without adding or overriding anything, so it
 * inherits all of its behaviour unchanged.
 */
package com.ali.crm.base.util;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderInstance extends ImageLoader {
}
