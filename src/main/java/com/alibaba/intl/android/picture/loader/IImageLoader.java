package com.alibaba.intl.android.picture.loader;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.listener.ImageNetworkTrackListener;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 *<p> Feature:  A loader designated to download and keep available for any images. This unifies <br>
 *         the common requirements of keeping image http-loader and display </p>
 */
public interface IImageLoader<T extends BasicImageLoaderParams> {

    /**
     * @param url  url of the image.
     * @param imageView the image view going to show the iamges.
     */
    void load(String url, ImageView imageView);

    /**
     * Loads a drawable resource instead of a URL.
     */
    void load(@DrawableRes int resId, ImageView imageView);

    /**
     * Returns the loader-specific params built for this request. Pass that object, not the
     * argument, to detach.
     */
    T load(BasicImageLoaderParams params, ImageView imageView);

    void detach(T params, ImageView imageView);

    /**
     * load bitmap calling thread, this operation will block current thread until the bitmap is
     * loaded, use it in a background or sub thread.
     * @param url
     * @return bitmap loaded
     */
    Bitmap loadBitmap(String url, int priority);

    Bitmap getMemoryBitmap(String url, int priority);

    Bitmap getDiskBitmap(String url, int priority);

    Bitmap loadBitmapOrigin(String url, int priority);

    /**
     * load bitmap via otherwise listener, this operation will return immediately
     * @param url
     * @param fetchedListener
     */
    void loadBitmap(String url, @NonNull IImageLoader.FetchedListener fetchedListener);

    /**
     * load bitmap via otherwise listener, this operation will return immediately
     * @param urlPrams
     * @param fetchedListener
     */
    void loadBitmap(BasicImageLoaderParams urlPrams, @NonNull IImageLoader.FetchedListener fetchedListener);

    /**
     * ImageLoaderFactory calls this once, right after constructing the loader.
     */
    void init(@NonNull final Application application);

    boolean inited();

    void onLowMemory(Context context);

    /**
     * get current Loader name
     * @return
     */
    String getName();

    /**
     * a interface for choose the http urlconnection  or spdy urlconnection.
     */
    interface IImageConnectionConfig {
        //the SPDY connection
        int _SPDY = 0;
        //the default connection
        int _DEFAULT = 1;

        /**
         * SOURCE retention means only lint checks these values. At runtime any int can be
         * returned, so implementations need a default branch.
         */
        @IntDef({
                _SPDY,
                _DEFAULT,
        })
        @Retention(RetentionPolicy.SOURCE)
        @interface ConnectionType {
        }

        /**
         * DefaultImageLoader treats any value other than _DEFAULT like _SPDY.
         */
        @ConnectionType
        int getSupportedConnectionType();
    }

    /**
     * you can  set the ImageConnectionConfig
     * @param config you can choose {@link IImageLoader.IImageConnectionConfig#_SPDY} or
     * {@link IImageLoader.IImageConnectionConfig#_DEFAULT} for use.
     */
    void setImageConnectionConfig(@NonNull IImageLoader.IImageConnectionConfig config);

    /**
     * Gets the current ImageConnectionConfig
     * @return return will be the {@link IImageLoader.IImageConnectionConfig#_SPDY} or
     * {@link IImageLoader.IImageConnectionConfig#_DEFAULT} use.
     */
    IImageConnectionConfig getImageConnectionConfig();

    /**
     * Set the {@link ImageNetworkTrackListener} for tracker
     */
    void setNetworkTrackListener(@NonNull ImageNetworkTrackListener networkTrackListener);

    /**
     * Set the {@link ImageUnknownHostUrlBuilder} for build another url for download image
     */
    void setUnknownHostUrlBuilder(@NonNull ImageUnknownHostUrlBuilder imageUnknownHostUrlBuilder);

    /**
     * tracker
     * @return
     */
    ImageNetworkTrackListener getNetworkTrackListener();

    /**
     * Get current ImageConfig
     * @param loadableImageView
     * @return ImageConfig
     */
    T getImageConfig(LoadableImageView loadableImageView);

    /**
     * get local disk cache file path, just for file downloader.
     * @param url
     * @return local file path
     */
    String getDiskCachePath(String url);


    /**
     * Holds the ImageView weakly so a pending fetch does not keep the view and its context
     * reachable.
     */
    abstract static class WeakImageListener implements FetchedListener {

        public final WeakReference<ImageView> mImage;

        public WeakImageListener(ImageView image) {
            this.mImage = new WeakReference<ImageView>(image);
        }

        public ImageView getImage() {
            // Callers must handle null here, since the view can be collected before the fetch
            // completes.
            return mImage == null ? null : mImage.get();
        }
    }

    static interface ImageLoaderProgressListener {
        void onProgressChanged(String url, float persent);
    }

    /**
     * Receives the request params with the decoded bitmap, or with the failure.
     */
    static interface FetchedListener {
        void onSuccess(BasicImageLoaderParams params, Bitmap bitmap);
        //when timeout or not support or decode fail.. this will be called.
        void onFailed(BasicImageLoaderParams params, String msg, Throwable throwable);
    }

    /**
     * Supplies another URL to download from when the original host is unknown.
     */
    static interface ImageUnknownHostUrlBuilder {
        String buildUnknownHostUrl(String url);
    }
}
