/*
 * Creates and holds one process-wide IImageLoader chosen by loader type. The first init call
 * builds the loader and initializes it with the application, and later calls are ignored whatever
 * type they pass. getCurrentLoader returns null until init has run, so init must come first.
 */
package com.alibaba.intl.android.picture.loader;

import android.app.Application;
import android.support.annotation.IntDef;

import com.alibaba.intl.android.picture.loader.impl.DefaultImageLoader;
import com.alibaba.intl.android.picture.loader.impl.PhenixImageLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Image Loader used for Global Application
 */
public class ImageLoaderFactory {
    //define the Loader type
    public static final int _DEFAULT = 0;
    public static final int _PHENIX = 1;

    private static final int _NOT_INITED = -1;

    @IntDef({
            _DEFAULT,
            _PHENIX
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageLoaderType {
    }

    public static class Holder {
        private static IImageLoader sInstance = null;
    }

    /**
     * Starts as _PHENIX but is overwritten by the first init call.
     */
    private static AtomicInteger sLoaderType = new AtomicInteger(_PHENIX);

    public static void init(int loaderType, Application application) {
        if (Holder.sInstance == null) {
            sLoaderType.set(loaderType);
            // Any value other than _PHENIX, including _NOT_INITED, falls to the default case and
            // creates DefaultImageLoader.
            switch (sLoaderType.get()) {
                default:
                case _DEFAULT:
                    Holder.sInstance = new DefaultImageLoader();
                    break;
                case _PHENIX:
                    Holder.sInstance = new PhenixImageLoader();
                    break;
            }
            Holder.sInstance.init(application);
        }
    }

    public static IImageLoader getCurrentLoader() {
        return Holder.sInstance;
    }
}
