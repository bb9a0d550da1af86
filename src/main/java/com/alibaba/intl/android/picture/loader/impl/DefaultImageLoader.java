package com.alibaba.intl.android.picture.loader.impl;

import android.alibaba.image.base.ImageUtilInterface;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.cache.AssetImageLoader;
import com.alibaba.intl.android.picture.cache.ImageCachable;
import com.alibaba.intl.android.picture.cache.ImageLoader;
import com.alibaba.intl.android.picture.cdn.ImageCdnHelper;
import com.alibaba.intl.android.picture.connection.pre.DowngradeImageDownloadWorker;
import com.alibaba.intl.android.picture.connection.pre.HttpUrlconnectionImageDownLoadWorker;
import com.alibaba.intl.android.picture.connection.pre.IImageDownLoadWorker;
import com.alibaba.intl.android.picture.connection.pre.IImageDownLoaderWorkBuilder;
import com.alibaba.intl.android.picture.listener.ImageNetworkTrackListener;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.param.impl.DefaultLoaderImageContext;
import com.alibaba.intl.android.picture.utils.FileUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.net.MalformedURLException;

/**
 * Image Loader Implement to GalleryImageCache
 */
public class DefaultImageLoader implements IImageDownLoaderWorkBuilder, IImageLoader<DefaultLoaderImageContext> {

    /**
     * Read by build; it is assigned in setImageConnectionConfig before this object is registered
     * as ImageLoader's worker builder.
     */
    private IImageConnectionConfig mImageConnectionConfig;

    @Override
    public String getName() {
        return "default";
    }

    /**
     * Static, so one init call on any instance makes inited return true for all of them.
     */
    private static boolean sInited = false;

    /**
     * A null or empty URL counts as not an asset.
     */
    private boolean isUrlAssets(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("asset://") || url.startsWith("gallery_asset://"));
    }

    @Override
    public void load(String url, ImageView imageView) {
        load(new BasicImageLoaderParams(url), imageView);
    }

    @Override
    public void load(@DrawableRes int resId, ImageView imageView) {
        // A zero or negative id is ignored and the view keeps whatever it already shows.
        if (resId > 0) {
            imageView.setImageResource(resId);
        }
    }

    @Override
    public DefaultLoaderImageContext load(BasicImageLoaderParams params, ImageView imageView) {
        final DefaultLoaderImageContext resultParams;
        // Null params load nothing and the method returns null.
        if (params == null) {
            resultParams = null;
        } else {
            // A DefaultLoaderImageContext is used as is, so the caller's object receives the view
            // and any CDN URL; other params are wrapped in a new context, and the caller's object
            // keeps its URL.
            if (params instanceof DefaultLoaderImageContext) {
                resultParams = (DefaultLoaderImageContext) params;
            } else {
                resultParams = new DefaultLoaderImageContext(params);
            }
            resultParams.setImageView(imageView);
            // The asset check runs before CDN conversion, so asset URLs are never rewritten here.
            if (isUrlAssets(resultParams.getUrl())) {
                AssetImageLoader.with(imageView.getContext()).load(converAssertUrl(resultParams.getUrl()), imageView);
            } else {
                if (ImageCdnHelper.enable()) {
                    int[] maxSize = ScrawlerManager.limitSize(imageView, resultParams.getMaxRequiredWidth(),
                            resultParams.getMaxRequiredHeight());
                    // Every "gallery_" substring is removed before conversion; limitSize returns
                    // width at index 0 and height at index 1.
                    String cdnUrl = ImageCdnHelper.convertUrl(resultParams.getUrl().replace("gallery_", ""), maxSize[0],
                            maxSize[1]);
                    // Stored back so the returned context carries the URL that was actually
                    // requested.
                    resultParams.setUrl(cdnUrl);
                }
                // The context itself is passed as the load target, with priority 10.
                ImageLoader.getInstance(ScrawlerManager.getApplication()).loadPhoto(resultParams, resultParams.getUrl(), 10);
            }
        }
        return resultParams;
    }

    /**
     * return string without uri prefix for DefaultImageLoader
     *
     * @param url
     * @return
     */
    public String converAssertUrl(String url) {
        return url == null ? null : url.replace("gallery_asset://", "").replace("asset://", "");
    }

    /**
     * No-op: nothing is cancelled or released for this loader.
     */
    @Override
    public void detach(DefaultLoaderImageContext paramsHolder, ImageView imageView) {

    }

    /**
     * 此线程必须在子线程开启
     *
     * @param url
     * @return
     */
    public Bitmap loadBitmap(String url, int setPriOrPool) {
        // The priority is passed through unchanged to ImageLoader.
        return ImageLoader.getInstance(ScrawlerManager.getApplication()).loadBitmap(url, setPriOrPool);
    }

    public Bitmap getMemoryBitmap(String url, int setPriOrPool) {
        // Only the memory cache is checked, and the priority argument is ignored.
        return ImageLoader.getInstance(ScrawlerManager.getApplication()).getLocalBitmap(url);
    }

    public Bitmap getDiskBitmap(String url, int setPriOrPool) {
        // Only the disk cache is read, and the priority argument is ignored.
        return ImageLoader.getInstance(ScrawlerManager.getApplication()).getDiskCachedBitmap(url);
    }

    @Override
    public Bitmap loadBitmapOrigin(String url, int setPriOrPool) {
        return ImageLoader.getInstance(ScrawlerManager.getApplication()).loadBitmapOrigin(url, setPriOrPool);
    }

    /**
     * @param url
     * @param fetchedListener
     */
    public void loadBitmap(String url, IImageLoader.FetchedListener fetchedListener) {
        // Unlike the params overload, this one never converts the URL to a CDN URL.
        if (isUrlAssets(url)) {
            AssetImageLoader.with(ScrawlerManager.getApplication()).load(converAssertUrl(url), new FetchedListenerCallbackWrapper(fetchedListener));
        } else {
            ImageLoader.getInstance(ScrawlerManager.getApplication()).loadBitmap(url, fetchedListener);
        }
    }

    @Override
    public void loadBitmap(BasicImageLoaderParams urlParams, @NonNull IImageLoader.FetchedListener fetchedListener) {
        // Conversion needs an attached view for limitSize; without one the URL is loaded
        // unchanged. Here conversion runs before the asset check.
        if (ImageCdnHelper.enable() && urlParams.getImageView() != null) {
            int[] maxSize = ScrawlerManager.limitSize(urlParams.getImageView(), urlParams.getMaxRequiredWidth(),
                    urlParams.getMaxRequiredHeight());
            String cdnUrl = ImageCdnHelper.convertUrl(urlParams.getUrl().replace("gallery_", ""), maxSize[0],
                    maxSize[1]);
            urlParams.setUrl(cdnUrl);
        }
        if (isUrlAssets(urlParams.getUrl())) {
            AssetImageLoader.with(ScrawlerManager.getApplication()).load(converAssertUrl(urlParams.getUrl()), new FetchedListenerCallbackWrapper(fetchedListener));
        } else {
            // The listener and params are wrapped so ImageLoader's ImageCachable callbacks reach
            // the listener; priority 10 as in load.
            ImageLoader.getInstance(ScrawlerManager.getApplication()).loadPhoto(new DefaultImageCacheable(fetchedListener, urlParams), urlParams.getUrl(), 10);
        }

    }

    public void init(final Application context) {
        // The application is not used; only the static flag changes.
        DefaultImageLoader.sInited = true;
    }

    public boolean inited() {
        return DefaultImageLoader.sInited;
    }

    @Override
    public void setImageConnectionConfig(@NonNull IImageConnectionConfig config) {
        mImageConnectionConfig = config;
        // Registers this object as the builder on every call, so build uses the config given most
        // recently.
        ImageLoader.getInstance(ScrawlerManager.getApplication()).setImageDownLoadWorkBuiler(this);
    }

    @Override
    public IImageConnectionConfig getImageConnectionConfig() {
        return mImageConnectionConfig;
    }

    @Override
    public void setNetworkTrackListener(ImageNetworkTrackListener networkTrackListener) {
        ImageLoader.getInstance(ScrawlerManager.getApplication()).setNetworkTrackListener(networkTrackListener);
    }

    /**
     * No-op: the builder is not stored and has no effect on this loader.
     */
    @Override
    public void setUnknownHostUrlBuilder(@NonNull ImageUnknownHostUrlBuilder imageUnknownHostUrlBuilder) {
    }

    @Override
    public ImageNetworkTrackListener getNetworkTrackListener() {
        return ImageLoader.getInstance(ScrawlerManager.getApplication()).getNetworkTrackListener();
    }

    @Override
    public DefaultLoaderImageContext getImageConfig(LoadableImageView loadableImageView) {
        // Returns a new context on each call.
        return new DefaultLoaderImageContext(loadableImageView);
    }

    @Override
    public void onLowMemory(Context context) {
        // The context argument is not used; the application context is always passed instead.
        ImageLoader.getInstance(ScrawlerManager.getApplication().getApplicationContext()).requestLowMemory();
    }

    @Override
    public String getDiskCachePath(String url) {
        // Same URL-to-path mapping as DefaultImageCacheable.getCacheUrl.
        return FileUtil.urlToLocalPathAtm(url);
    }

    @Override
    public IImageDownLoadWorker build(String url) throws MalformedURLException {
        IImageDownLoadWorker result = null;
        // _SPDY and any unknown type both give DowngradeImageDownloadWorker; only _DEFAULT gives
        // the HttpURLConnection worker.
        switch (mImageConnectionConfig.getSupportedConnectionType()) {
            case IImageConnectionConfig._SPDY:
                result = new DowngradeImageDownloadWorker(url);
                break;

            case IImageConnectionConfig._DEFAULT:
                result = new HttpUrlconnectionImageDownLoadWorker(url);
                break;
            default:
                result = new DowngradeImageDownloadWorker(url);
                break;
        }
        return result;
    }

    /**
     * Adapter handed to ImageLoader.loadPhoto: setBitmap and onFail become onSuccess and onFailed
     * on the wrapped listener with the stored params, size getters and setters go to those params,
     * and load, setUrl, onStartLoad and onProgress do nothing. mTag is never assigned in this
     * class, so getTag returns null unless a subclass sets it.
     */
    public static class DefaultImageCacheable implements ImageCachable, IImageLoader.FetchedListener {
        protected Object mTag;
        protected IImageLoader.FetchedListener mFetchedListener;
        protected BasicImageLoaderParams mBasicImageLoaderParams;

        public DefaultImageCacheable(IImageLoader.FetchedListener fetchedListener, BasicImageLoaderParams params) {
            this.mFetchedListener = fetchedListener;
            mBasicImageLoaderParams = params;
        }

        @Override
        public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
            mFetchedListener.onSuccess(params, bitmap);
        }

        @Override
        public void onFailed(BasicImageLoaderParams params, String msg, Throwable throwable) {
            mFetchedListener.onFailed(params, msg, throwable);
        }

        @Override
        public void load(String url) {

        }

        @Override
        public void load(String absolutePath, String url) {

        }

        @Override
        public String getUrl() {
            return mBasicImageLoaderParams.getUrl();
        }

        @Override
        public void setUrl(String url) {

        }

        @Override
        public Context getViewContext() {
            // There is no view here, so the application context is used for any context the loader
            // needs.
            return ScrawlerManager.getApplication().getApplicationContext();
        }

        @Override
        public void setBitmap(Bitmap bitmap, boolean isAnimation, String absolutePath) {
            // isAnimation and absolutePath are ignored; the bitmap is reported with the params
            // given at construction.
            this.onSuccess(mBasicImageLoaderParams, bitmap);
        }


        @Override
        public int getMaxRequiredWidth() {
            return mBasicImageLoaderParams.getMaxRequiredWidth();
        }

        @Override
        public void setMaxRequiredWidth(int maxWidth) {
            mBasicImageLoaderParams.setMaxRequiredWidth(maxWidth);
        }

        @Override
        public int getMaxRequiredHeight() {
            return mBasicImageLoaderParams.getMaxRequiredHeight();
        }

        @Override
        public void setMaxRequiredHeight(int maxHeight) {
            mBasicImageLoaderParams.setMaxRequiredHeight(maxHeight);
        }

        @Override
        public boolean isRoundedCorner() {
            // Rounded corners are always off for listener-based loads.
            return false;
        }

        @Override
        public Object getTag() {
            return mTag;
        }

        @Override
        public void onFail(String absolutePath) {
            // The failure carries the fixed message " url " and a null throwable, so listeners
            // must accept a null throwable.
            onFailed(mBasicImageLoaderParams, " url ", null);
        }

        @Override
        public void onStartLoad(String key) {

        }

        @Override
        public void onProgress(String absolutePath, int persent) {

        }

        @Override
        public String getDownLoadUrl() {
            return mBasicImageLoaderParams.getDownLoadUrl();
        }

        @Override
        public String getCacheUrl(String dbId) {
            // The id is mapped to a local path in the same way as a URL.
            return FileUtil.urlToLocalPathAtm(dbId);
        }

        @Override
        public Bitmap reSizeBitmap(Bitmap bitmap, int maxWith, int maxHeight) {
            // Only maxWith limits the result; maxHeight is ignored.
            return ImageUtilInterface.getInstance().cteateBitmapWithMaxWidth(bitmap, maxWith, true);
        }

        @Override
        public Bitmap reSizeBitmap(String path, int maxWidth, int maxHeight) {
            // As above, only maxWidth is used.
            return ImageUtilInterface.getInstance().cteateBitmapWithMaxWidth(path, maxWidth, true);
        }
    }

    /**
     * Turns AssetImageLoader callbacks into FetchedListener calls, building fresh params from the
     * asset id; a null listener makes every callback a no-op.
     */
    private static class FetchedListenerCallbackWrapper implements AssetImageLoader.Callback {
        private IImageLoader.FetchedListener mFetchedListener;

        public FetchedListenerCallbackWrapper(IImageLoader.FetchedListener fetchedListener) {
            this.mFetchedListener = fetchedListener;
        }

        @Override
        public void onStart(String id) {

        }

        @Override
        public void onSuccess(String id, Bitmap bitmap) {
            if (mFetchedListener != null) {
                mFetchedListener.onSuccess(new BasicImageLoaderParams(id), bitmap);
            }
        }

        @Override
        public void onFailure(String id) {
            if (mFetchedListener != null) {
                // Every asset failure reports the fixed message "error" with a new Throwable, so
                // no cause from the asset loader is passed on.
                mFetchedListener.onFailed(new BasicImageLoaderParams(id), "error", new Throwable("load asset error"));
            }
        }
    }

}
