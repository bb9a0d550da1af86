/*
 * Adapts a LoadableImageView to the image loader by resolving which URL to show, reporting size
 * limits, and swapping placeholder, broken and loaded images on the view. The load methods pick a
 * URL and store it with setUrl. The callbacks onStartLoad, setBitmap and onFail act only when
 * their url matches getUrl(), which is the stored URL with a "gallery_" prefix. Cache file paths
 * come from the MD5-based strategy. doLoad restarts a load through the shared ImageLoader with
 * this object as the callback.
 */
package com.alibaba.intl.android.picture.param.impl;

import android.alibaba.image.base.ImageUtilInterface;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.cache.ImageCachable;
import com.alibaba.intl.android.picture.cache.ImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.utils.CacheUrlStrategy;
import com.alibaba.intl.android.picture.utils.LogUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * 默认加载器提供
 *
 * @see ImageUtilInterface ：{@link ImageUtilInterface}
 */
public class DefaultLoaderImageContext extends BasicImageLoaderParams implements ImageCachable {

    public static final String LOG_TAG = "DefaultLoaderImageContext";

    /**
     * Current load state constants.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_LOADED = 1;
    private static final int STATE_ERROR = 2;

    /**
     * Set to STATE_LOADING in onStartLoad and to STATE_LOADED in setBitmap, each only for the
     * matching URL.
     */
    private int state = STATE_LOADING;
    /**
     * Maps an original URL to its cache file path, which is the MD5 of the URL placed under the
     * disk cache directory.
     */
    private CacheUrlStrategy strategy = CacheUrlStrategy.atmStrategy;

    public DefaultLoaderImageContext(BasicImageLoaderParams provider) {
        super(provider);
    }

    public DefaultLoaderImageContext(LoadableImageView imageView) {
        super(imageView);
    }

    @Override
    public int getMaxRequiredWidth() {
        // A value of -2 means size to the view: the laid-out width is used, or -1 if the view is
        // missing or not yet measured (width 0). A value of -1 passes through, and any other value
        // is returned unchanged. For example, -2 with a 480 px wide view gives 480.
        int max = -1;
        switch (super.getMaxRequiredWidth()) {
            case -2:
                // 获取imageview的layout view定义的宽度
                ImageView imageView = getImageView();
                if (imageView != null && imageView.getWidth() > 0) {
                    max = imageView.getWidth();
                }
                break;
            case -1:
                max = -1;
                break;
            default:
                max = super.getMaxRequiredWidth();
                break;
        }
        return max;
    }

    @Override
    public int getMaxRequiredHeight() {
        // Same rule as the width: -2 takes the view's measured height when it is above 0 and -1
        // otherwise, and other values pass through unchanged.
        int max = -1;
        switch (super.getMaxRequiredHeight()) {
            case -2:
                // 获取imageview的layout view定义的高度
                ImageView imageView = getImageView();
                if (imageView != null && imageView.getHeight() > 0) {
                    max = imageView.getHeight();
                }
                break;
            case -1:
                max = -1;
                break;
            default:
                max = super.getMaxRequiredHeight();
                break;
        }
        return max;
    }

    /**
     * 加载网络或本地图片
     *
     * @param originalUrl 原始图地址
     */
    @Override
    public void load(String originalUrl) {
        load(originalUrl, null);
    }

    /**
     * 加载网络或本地图片
     *
     * @param originalUrl 原始图地址
     * @param animtime    动画时间
     */
    public void load(String originalUrl, int animtime) {
        // Stored before loading so that setBitmap uses it as the animator duration.
        mTimeTransition = animtime;
        load(originalUrl);
    }

    /**
     * 加载网络或本地图片
     *
     * @param originalUrl 原始图地址
     * @param webpUrl     webpUrl，某些移动端能力优化的结果样式
     */
    @Override
    public void load(String originalUrl, String webpUrl) {
        String url = null;
        // The WebP variant wins only when the device supports WebP and a non-empty webpUrl is
        // given; otherwise the original URL is used, so ("a.jpg", null) picks "a.jpg".
        if (ImageUtilInterface.getInstance().isSupportWebpVersion() && !TextUtils.isEmpty(webpUrl)) {
            url = webpUrl;
        } else {
            url = originalUrl;
        }

        // With no URL, the stored URL is cleared and the view shows the empty-image resource if
        // one is set (id > 0); otherwise the view is blanked.
        if (TextUtils.isEmpty(url)) {
            setUrl(null);
            int emptyImageId = getEmptyImage();
            ImageView imageView = getImageView();
            if (imageView != null) {
                if (emptyImageId > 0) {
                    imageView.setImageResource(emptyImageId);
                } else {
                    imageView.setImageResource(0);
                    imageView.setImageDrawable(null);
                }
            }
        } else if (null == url || !url.equals(super.getUrl())) {
            // 同一地址重新加载则忽略
            setUrl(url);
        }
    }

    @Override
    public void onFail(String url) {
        if ((super.getUrl() == null && url == null) ||
                (getUrl() == null) ||
                getUrl().equals(url)) {
        }

        // The incoming url must equal the prefixed getUrl(), not the stored URL. On a match, the
        // broken-image resource is shown and the failure is passed on to a LoadableImageView.
        if (super.getUrl() != null && getUrl().equals(url)) {
            ImageView imageView = getImageView();
            if (imageView != null) {
                imageView.setImageResource(getBrokenImage());
                if (imageView instanceof LoadableImageView) {
                    ((LoadableImageView) imageView).onFail(getUrl());
                }
            }
        }
    }

    @Override
    public void onStartLoad(String url) {
        // Reacts only to the load of the current prefixed URL: it marks the state as loading and
        // shows the default placeholder image.
        if (TextUtils.equals(getUrl(), url)) {
            state = STATE_LOADING;
            ImageView imageView = getImageView();
            if (imageView != null) {
                imageView.setImageResource(getDefaultImage());
                imageView.invalidate();
            }
        }
    }


    @Override
    public void onProgress(String url, int param) {
    }

    @Override
    public Context getViewContext() {
        // Returns null when there is no view, so callers must cope with a missing context.
        ImageView imageView = getImageView();
        return imageView != null ? imageView.getContext() : null;
    }


    @Override
    public void setBitmap(Bitmap bitmap, boolean animOption, String url) {
        // 确保dispatch相同才放置图片，防止异步加载替换
        if ((super.getUrl() == null && url == null) ||
                (getUrl() != null && getUrl().equals(url))) {
            // 如果bitmap已经被resycle了 onwerView可能正在使用，再次加载会报"trying to use a recycled bitmap"错误
            // 首先检查bitmap是否被recycled，如果是，重新加载
            if (bitmap != null && bitmap.isRecycled()) {
                // A recycled bitmap cannot be drawn, so the load is restarted through the
                // ImageLoader instead of setting the bitmap.
                doLoad();
                LogUtil.i(LOG_TAG, "loaded a recycled LoadableImageView");
            } else {
                ImageView imageView = getImageView();
                if (imageView != null) {
                    state = STATE_LOADED;
                    imageView.setImageBitmap(bitmap);
                    // The animation runs only when animation is enabled and an animator exists,
                    // using the duration stored by load(String, int) with the view as its target.
                    if (mAnimatorEnabled && mAnimator != null) {
                        mAnimator.setDuration(mTimeTransition);
                        mAnimator.setTarget(getImageView());
                        mAnimator.start();
                    }
                    state = STATE_LOADED;
                    imageView.postInvalidate();
                } else if (null != mAnimator) {
                    // With no view, the animator's target is cleared so it holds no view.
                    mAnimator.setTarget(null);
                }
            }
        }
    }

    @Override
    public Object getTag() {
        ImageView imageView = getImageView();
        return imageView != null ? imageView.getTag() : null;
    }

    @Override
    public Bitmap reSizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Scaling is delegated to the shared ImageUtilInterface singleton.
        return ImageUtilInterface.getInstance().reSizeBitmap(bitmap, maxWidth, maxHeight);
    }

    @Override
    public Bitmap reSizeBitmap(String localPath, int maxWidth, int maxHeight) {
        return ImageUtilInterface.getInstance().reSizeBitmap(localPath, maxWidth, maxHeight);
    }

    @Override
    public String getCacheUrl(String originalUrl) {
        return strategy.getCacheUrl(originalUrl);
    }

    /**
     * @return 返回是否支持圆角特性
     */
    @Override
    public boolean isRoundedCorner() {
        return false;
    }

    public void doLoad() {
        // Passes this object as the callback and the prefixed getUrl() as the URL, so the later
        // callbacks compare against that same string.
        ImageLoader.getInstance(ScrawlerManager.getApplication()).loadPhoto(this, getUrl(),
                10);
    }


    @Override
    public String getUrl() {
        // Never null: "a.jpg" becomes "gallery_a.jpg", and a null stored URL yields
        // "gallery_null".
        return "gallery_" + super.getUrl();
    }
}
