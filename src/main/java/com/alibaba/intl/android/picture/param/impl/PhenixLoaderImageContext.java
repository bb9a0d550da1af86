/*
 * Adds no behaviour to BasicImageLoaderParams; both constructors only pass their argument to the
 * superclass.
 */
package com.alibaba.intl.android.picture.param.impl;

import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class PhenixLoaderImageContext extends BasicImageLoaderParams {

    public static final String LOG_TAG = "PhenixLoaderImageContext";

    public PhenixLoaderImageContext(BasicImageLoaderParams provider) {
        super(provider);
    }

    public PhenixLoaderImageContext(LoadableImageView imageView) {
        super(imageView);
    }
}
