/*
 * Exposes a static entry point for image loading. initialize records the Application and a
 * tracking handler, optionally starts the network layer, and selects a loader through
 * ImageLoaderFactory. After that, the load, bitmap, cache and configuration calls are forwarded
 * unchanged to ImageLoaderFactory.getCurrentLoader(). RequestBuilder collects per-request options,
 * sizes itself from a target view with getScreenSize and limitSize, and hands a
 * BasicImageLoaderParams built from itself back to load. All state lives in static fields, so one
 * configuration serves the whole process.
 */
package com.alibaba.intl.android.picture;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.picture.cache.ImageLoaderTrackerInfo;
import com.alibaba.intl.android.picture.listener.ImageNetworkTrackListener;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.loader.ImageLoaderFactory;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.param.BlurParam;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.taobao.phenix.request.SchemeInfo;

import java.util.Map;

/**
 * image manager, please initialize it before use.
 *
 */
public class ScrawlerManager {
    /**
     * Set only by initialize; getApplication returns null until then.
     */
    private static Application sApplication = null;
    /**
     * Receives tracker records and may be replaced at any time through setScrawlerHandler; when it
     * is null, trackImageLoaderInfo drops the records.
     */
    private static ScrawlerHandler mScrawlerHandler = null;

    /**
     * Set to true at the end of initialize, after the loader factory has been set up, and never
     * reset in this class.
     */
    private static boolean sInited = false;

    /**
     * Callback the host app supplies; it receives one ImageLoaderTrackerInfo per call to
     * trackImageLoaderInfo.
     */
    public interface ScrawlerHandler {
        public void handleTrackImageLoaderInfo(ImageLoaderTrackerInfo imageLoaderTrackerInfoList);
    }

    public static boolean isInited() {
        return sInited;
    }

    /**
     * Same as the four-argument form with isNetworkSyncWorkFirst true, so NetworkManager is
     * initialized as well.
     */
    public static void initialize(int loaderType, Application application, ScrawlerHandler scrawlerHandler) {
        initialize(loaderType, application, scrawlerHandler, true);
    }

    /**
     * The application and handler are stored before ImageLoaderFactory.init runs, and sInited is
     * set only after init returns, so isInited stays false if init throws. Passing false skips
     * NetworkManager.initialize.
     */
    public static void initialize(int loaderType, Application application, ScrawlerHandler scrawlerHandler, boolean isNetworkSyncWorkFirst) {
        if (isNetworkSyncWorkFirst) {
            NetworkManager.initialize(application);
        }
        sApplication = application;
        setScrawlerHandler(scrawlerHandler);
        ImageLoaderFactory.init(loaderType, application);
        sInited = true;
    }

    public static void setScrawlerHandler(ScrawlerHandler scrawlerHandler) {
        mScrawlerHandler = scrawlerHandler;
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * Forwards on the caller's thread; with no handler set, the info is discarded.
     */
    public static void trackImageLoaderInfo(ImageLoaderTrackerInfo imageLoaderTrackerInfo) {
        if (mScrawlerHandler != null) {
            mScrawlerHandler.handleTrackImageLoaderInfo(imageLoaderTrackerInfo);
        }
    }

    /**
     * Like the other forwarding methods, this looks up the current loader on each call, so it
     * reflects whichever loader ImageLoaderFactory holds at that moment.
     */
    public static String getName() {
        return ImageLoaderFactory.getCurrentLoader().getName();
    }

    /**
     * Bind an url to an image view and load image (just load, not cache)
     *
     * @param url       the download url
     * @param imageView image view to bind
     */
    public static void load(String url, ImageView imageView) {
        ImageLoaderFactory.getCurrentLoader().load(url, imageView);
    }

    /**
     * load resource
     *
     * @param drawableRes
     * @param imageView
     */
    public static void load(@DrawableRes int drawableRes, ImageView imageView) {
        ImageLoaderFactory.getCurrentLoader().load(drawableRes, imageView);
    }

    /**
     * Bind an url to an image view and load image (just load, not cache)
     *
     * @param param     the BasicImageLoaderParams contains url and other params
     * @param imageView image view to bind
     * @return extended BasicImageLoaderParams
     */
    public static BasicImageLoaderParams load(BasicImageLoaderParams param, ImageView imageView) {
        // Returns whatever the loader gives back for the passed params; per the doc above, it may
        // be an extended form of the input.
        return ImageLoaderFactory.getCurrentLoader().load(param, imageView);
    }

    public static void detach(BasicImageLoaderParams param, ImageView imageView) {
        ImageLoaderFactory.getCurrentLoader().detach(param, imageView);
    }

    /**
     * Load image with the given params and deliver it to the listener
     *
     * @param param    the BasicImageLoaderParams contains url and other params
     * @param listener the fetched listener for timely set image view
     */
    public static void load(final BasicImageLoaderParams param, final IImageLoader.FetchedListener listener) {
        // Same loader call as loadBitmap(BasicImageLoaderParams, FetchedListener): the result goes
        // to the listener, not to a view.
        ImageLoaderFactory.getCurrentLoader().loadBitmap(param, listener);
    }

    /**
     * Load image bitmap in blocking mode (just load, not cache)
     *
     * @param url the download url
     * @return the bitmap of image
     */
    public static Bitmap loadBitmap(String url, int priority) {
        return ImageLoaderFactory.getCurrentLoader().loadBitmap(url, priority);
    }

    /**
     * This method and getDiskBitmap each look up a single cache tier through the loader, passing
     * the priority through; what comes back on a miss is decided by the loader.
     */
    public static Bitmap getMemoryBitmap(String url, int priority) {
        return ImageLoaderFactory.getCurrentLoader().getMemoryBitmap(url, priority);
    }


    public static Bitmap getDiskBitmap(String url, int priority) {
        return ImageLoaderFactory.getCurrentLoader().getDiskBitmap(url, priority);
    }

    public static Bitmap loadBitmapOrigin(String url, int priority) {
        return ImageLoaderFactory.getCurrentLoader().loadBitmapOrigin(url, priority);
    }


    /**
     * Load image bitmap, it will load from cache right now if specify cache policy.
     *
     * @param url      the download url
     * @param listener callback
     */
    public static void loadBitmap(String url, IImageLoader.FetchedListener listener) {
        ImageLoaderFactory.getCurrentLoader().loadBitmap(url, listener);
    }

    /**
     * Load Bitmap with manual param
     *
     * @param param    BasicImageLoaderParams
     * @param listener FetchedListener
     */
    public static void loadBitmap(BasicImageLoaderParams param, @NonNull IImageLoader.FetchedListener listener) {
        ImageLoaderFactory.getCurrentLoader().loadBitmap(param, listener);
    }


    /**
     * Set image loader's connection configuration
     * <br/><b>Note:</b> if you decide to use the implementation of IImageConnectionConfig, you should call
     * this function with it's instance before use image loader.
     *
     * @param config IImageConnectionConfig implementation
     */
    public static void setImageConnectionConfig(@NonNull IImageLoader.IImageConnectionConfig config) {
        ImageLoaderFactory.getCurrentLoader().setImageConnectionConfig(config);
    }

    public static void setNetworkTrackListener(@NonNull ImageNetworkTrackListener listener) {
        ImageLoaderFactory.getCurrentLoader().setNetworkTrackListener(listener);
    }

    public static BasicImageLoaderParams getImageConfig(LoadableImageView iv) {
        return ImageLoaderFactory.getCurrentLoader().getImageConfig(iv);
    }

    public static void onLowMemory(Context context) {
        // This is the only forward that checks for a null current loader; the other forwards call
        // it directly.
        if (ImageLoaderFactory.getCurrentLoader() != null) {
            ImageLoaderFactory.getCurrentLoader().onLowMemory(context);
        }
    }

    public static String getDiskCachePath(String imageUrl) {
        return ImageLoaderFactory.getCurrentLoader().getDiskCachePath(imageUrl);
    }

    /**
     * Starts a builder for a remote url; nothing loads until into is called.
     */
    public static RequestBuilder requestUrl(String url) {
        return new RequestBuilder(url);
    }

    public static RequestBuilder requestRes(@DrawableRes int res) {
        // Wraps the drawable id into a url-style string with SchemeInfo.wrapRes, so resource
        // requests travel the same RequestBuilder and loader path as urls.
        return new RequestBuilder(SchemeInfo.wrapRes(res));
    }


    @Deprecated
    public interface ImageLoaderProgressListener extends IImageLoader.ImageLoaderProgressListener {
    }


    /**
     * Mutable per-request options; the builder itself is passed to BasicImageLoaderParams in into,
     * so every field set here is available when the params are built.
     */
    public static class RequestBuilder {
        protected String mUrl = null;
        protected String mSecondUrl;
        /**
         * Transition length passed through unchanged; 300 when not set.
         */
        protected int mTimeTransition = 300;
        /**
         * -1 marks width and height as unset; reziseWithView replaces each with a positive value
         * when it finds one.
         */
        protected int width = -1;
        protected int height = -1;
        protected boolean mAnimatorEnabled = false;
        /**
         * Resource ids for the empty, default and broken states start at 0 when not set.
         */
        protected int emptyImage = 0;
        protected boolean mSkipCache = false;
        protected int defaultImage = 0;
        protected int brokenImage = 0;
        /**
         * memOnly, cacheOnly and netOnly are independent flags; nothing here prevents more than
         * one from being true.
         */
        protected boolean memOnly = false;
        protected boolean cacheOnly = false;
        protected boolean netOnly = false;
        protected Map<String, Object> mExtData;
        protected IImageLoader.ImageLoaderProgressListener mProgressListener;
        protected boolean mIsCircle = false;
        protected BlurParam mBlurParam;

        public RequestBuilder(String url) {
            mUrl = url;
        }

        public BlurParam getBlurParam() {
            return mBlurParam;
        }

        /**
         * setBlurParam, setCircle, progressListener, memOnly, cacheOnly, netOnly and setSecondUrl
         * return void, so unlike url, width and the other setters that return this, they must be
         * called as separate statements.
         */
        public void setBlurParam(BlurParam blurParam) {
            this.mBlurParam = blurParam;
        }

        public boolean isCircle() {
            return mIsCircle;
        }

        public void setCircle(boolean isCircle) {
            this.mIsCircle = isCircle;
        }

        public IImageLoader.ImageLoaderProgressListener getProgressListener() {
            return mProgressListener;
        }

        public void progressListener(IImageLoader.ImageLoaderProgressListener progressListener) {
            this.mProgressListener = progressListener;
        }

        public void memOnly(boolean memOnly) {
            this.memOnly = memOnly;
        }

        public void cacheOnly(boolean cacheOnly) {
            this.cacheOnly = cacheOnly;
        }

        public void netOnly(boolean netOnly) {
            this.netOnly = netOnly;
        }

        public boolean isMemOnly() {
            return memOnly;
        }

        public boolean isCacheOnly() {
            return cacheOnly;
        }

        public boolean isNetOnly() {
            return netOnly;
        }

        public String getSecondUrl() {
            return mSecondUrl;
        }

        public void setSecondUrl(String secondUrl) {
            mSecondUrl = secondUrl;
        }

        public RequestBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestBuilder timeTransition(int time) {
            mTimeTransition = time;
            return this;
        }

        public RequestBuilder width(int width) {
            this.width = width;
            return this;
        }

        public RequestBuilder height(int height) {
            this.height = height;
            return this;
        }

        public RequestBuilder animatorEnabled(boolean enabled) {
            mAnimatorEnabled = enabled;
            return this;
        }

        public RequestBuilder emptyImage(int drawable) {
            this.emptyImage = drawable;
            return this;
        }

        public RequestBuilder skipCache(boolean skip) {
            mSkipCache = skip;
            return this;
        }

        public RequestBuilder defaultImage(int default_res) {
            this.defaultImage = default_res;
            return this;
        }

        public RequestBuilder brokenImage(int borken_res) {
            this.brokenImage = borken_res;
            return this;
        }

        public RequestBuilder extData(Map<String, Object> data) {
            mExtData = data;
            return this;
        }

        /**
         * view must be non-null, because its context is read before limitSize's own null check.
         * limitSize gives each side from the layout params or the laid-out size, falling back to
         * the screen size, and only positive results overwrite width and height. Example: on a
         * 1080x1920 screen, a view with WRAP_CONTENT width and 300 px height gives width 1080 and
         * height 300.
         */
        public RequestBuilder reziseWithView(View view) {
            int[] small = getScreenSize(view.getContext());
            int[] r = limitSize(view, small[0], small[1]);
            if (r[0] > 0) {
                width = r[0];
            }
            if (r[1] > 0) {
                height = r[1];
            }
            return this;
        }

        public String getUrl() {
            return mUrl;
        }

        public int getTimeTransition() {
            return mTimeTransition;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean isAnimatorEnabled() {
            return mAnimatorEnabled;
        }

        public int getEmptyImage() {
            return emptyImage;
        }

        public boolean isSkipCache() {
            return mSkipCache;
        }

        public int getDefaultImage() {
            return defaultImage;
        }

        public int getBrokenImage() {
            return brokenImage;
        }

        public Map<String, Object> getExtData() {
            return mExtData;
        }

        public void into(ImageView imageView) {
            // Resizes from the target view first, so the params carry the view's size;
            // reziseWithView returns this same builder.
            BasicImageLoaderParams params = new BasicImageLoaderParams(reziseWithView(imageView));
            ScrawlerManager.load(params, imageView);
        }

        public void into(IImageLoader.FetchedListener listener) {
            // No view is available here, so width and height stay -1 unless set explicitly.
            ScrawlerManager.load(new BasicImageLoaderParams(this), listener);
        }
    }

    /**
     * Returns {widthPixels, heightPixels} from the display metrics; reziseWithView uses these as
     * its fallback size.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Returns {width, height}. Each side is taken from a positive layout-param value, else from
     * the view's current size when the layout param is not WRAP_CONTENT, else from the fallback
     * arguments. A null view or null layout params go straight to the fallback.
     */
    public static int[] limitSize(View view, int width, int height) {
        int[] ret = new int[]{0, 0};
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                if (lp.width > 0) {
                    ret[0] = lp.width;
                } else {
                    // A negative value other than WRAP_CONTENT, such as MATCH_PARENT, uses the
                    // laid-out width; before layout that is 0, so it also ends up at the fallback.
                    if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        ret[0] = view.getWidth();
                    }
                }
                if (lp.height > 0) {
                    ret[1] = lp.height;
                } else {
                    if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        ret[1] = view.getHeight();
                    }
                }
            }
        }
        // Any side still at 0 or below takes the fallback value: WRAP_CONTENT, not yet laid out,
        // or no layout params.
        if (ret[0] <= 0) {
            ret[0] = width;
        }
        if (ret[1] <= 0) {
            ret[1] = height;
        }
        return ret;
    }

}
