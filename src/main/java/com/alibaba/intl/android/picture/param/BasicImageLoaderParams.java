/*
 * Holds the settings of one image load request. These are the main and second URLs, target size,
 * placeholder resource ids, cache and source restriction flags, the fade animation, circle and
 * blur options, a progress listener and extra data. An instance can be built from a bare URL, from
 * a target ImageView, from a ScrawlerManager.RequestBuilder, or by copying another instance. The
 * target view is held only through a WeakReference, so a pending request does not keep the view
 * from being collected. A key derived from the main URL identifies the request.
 */
package com.alibaba.intl.android.picture.param;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;

import java.lang.ref.WeakReference;
import java.util.Map;

public class BasicImageLoaderParams {

    /**
     * Null until set; getDownLoadUrl and getIdentityKey turn null into an empty string.
     */
    protected String mUrl = null;
    /**
     * Fade duration in milliseconds. Only the ImageView constructor builds an animator from it.
     */
    protected int mTimeTransition = 300;
    /**
     * Starts at DEFAULT_SIZE (-1). The width and height setters and the max-required setters write
     * these same two fields.
     */
    protected int width = DEFAULT_SIZE;

    protected int height = DEFAULT_SIZE;
    protected boolean mAnimatorEnabled = false;
    /**
     * Drawable resource ids; the default is 0, which Android never assigns to a real resource.
     */
    protected int emptyImage = 0;
    protected boolean mSkipCache = false;

    protected Animator mAnimator;
    protected WeakReference<ImageView> mViewSoftReference;


    protected Map<String, Object> mExtData;
    protected int defaultImage = 0;
    protected int brokenImage = 0;
    protected static final int DEFAULT_SIZE = -1;

    protected String mSecondUrl = null;
    protected boolean memOnly = false;
    protected boolean cacheOnly = false;
    protected boolean netOnly = false;

    protected IImageLoader.ImageLoaderProgressListener mProgressListener;

    protected boolean mCircle;

    protected BlurParam mBlurParam;

    /**
     * This is the only constructor that creates an animator, and it uses the default 300 ms
     * because mTimeTransition has not changed yet. The builder and URL constructors leave
     * mAnimator null, and the copy constructor shares the source's animator.
     */
    public BasicImageLoaderParams(ImageView imageView) {
        mViewSoftReference = new WeakReference<ImageView>(imageView);
        initAnimator();
    }

    /**
     * Copies every request option from the builder but sets neither the view nor the animator.
     * getImageView therefore returns null until setImageView is called.
     */
    public BasicImageLoaderParams(ScrawlerManager.RequestBuilder builder) {
        this.mUrl = builder.getUrl();
        this.mTimeTransition = builder.getTimeTransition();
        this.width = builder.getWidth();
        this.height = builder.getHeight();
        this.mAnimatorEnabled = builder.isAnimatorEnabled();
        this.emptyImage = builder.getEmptyImage();
        this.defaultImage = builder.getDefaultImage();
        this.brokenImage = builder.getBrokenImage();
        this.mSkipCache = builder.isSkipCache();
        this.mExtData = builder.getExtData();
        mSecondUrl = builder.getSecondUrl();
        memOnly = builder.isMemOnly();
        cacheOnly = builder.isCacheOnly();
        netOnly = builder.isNetOnly();
        mProgressListener = builder.getProgressListener();
        mCircle = builder.isCircle();
        mBlurParam = builder.getBlurParam();
    }

    /**
     * Shallow copy: the weak view reference, animator, extra-data map, progress listener and blur
     * param are shared with the source. Changing the state of one of them affects both requests.
     */
    public BasicImageLoaderParams(final BasicImageLoaderParams params) {
        this.mViewSoftReference = params.mViewSoftReference;
        this.mUrl = params.mUrl;
        this.mTimeTransition = params.mTimeTransition;
        this.width = params.width;
        this.height = params.height;
        this.mAnimatorEnabled = params.mAnimatorEnabled;
        this.emptyImage = params.emptyImage;
        this.defaultImage = params.defaultImage;
        this.brokenImage = params.brokenImage;
        this.mAnimator = params.mAnimator;
        this.mSkipCache = params.mSkipCache;
        this.mExtData = params.mExtData;
        mSecondUrl = params.getSecondUrl();
        memOnly = params.isMemOnly();
        cacheOnly = params.isCacheOnly();
        netOnly = params.isNetOnly();
        mProgressListener = params.getProgressListener();
        mCircle = params.isCircle();
        mBlurParam = params.getBlurParam();
    }

    public IImageLoader.ImageLoaderProgressListener getProgressListener() {
        return mProgressListener;
    }

    public BlurParam getBlurParam() {
        return mBlurParam;
    }

    public void setBlurParam(BlurParam blurParam) {
        this.mBlurParam = blurParam;
    }

    public void setProgressListener(IImageLoader.ImageLoaderProgressListener mProgressListener) {
        this.mProgressListener = mProgressListener;
    }

    public boolean isCircle() {
        return mCircle;
    }

    public void setCircle(boolean mCircle) {
        this.mCircle = mCircle;
    }

    public BasicImageLoaderParams(String imageUrl) {
        mUrl = imageUrl;
    }

    /**
     * Null-safe: two nulls match, while null against a non-null URL does not.
     */
    public boolean sameUrl(String url) {
        return TextUtils.equals(url, mUrl);
    }

    public String getSecondUrl() {
        return mSecondUrl;
    }

    public void setSecondUrl(String secondUrl) {
        this.mSecondUrl = secondUrl;
    }

    /**
     * Only turns skipping on; no setter here turns it back off.
     */
    public void skipCache() {
        this.mSkipCache = true;
    }

    public boolean isSkipCache() {
        return this.mSkipCache;
    }

    public void setMemOnly(boolean memOnly) {
        this.memOnly = memOnly;
    }

    public void setCacheOnly(boolean cacheOnly) {
        this.cacheOnly = cacheOnly;
    }

    public void setNetOnly(boolean netOnly) {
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

    public void setImageView(ImageView imageView) {
        this.mViewSoftReference = new WeakReference<ImageView>(imageView);
    }

    /**
     * Returns null when no view was ever set or the view has since been garbage-collected.
     */
    public ImageView getImageView() {
        if (mViewSoftReference != null && mViewSoftReference.get() != null) {
            return mViewSoftReference.get();
        }
        return null;
    }

    /**
     * The duration is read once here, so a later setTimeTransition does not change an animator
     * that already exists.
     */
    private void initAnimator() {
        mAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[]{0.0F, 1.0F})
                .setDuration(mTimeTransition);
    }

    public int getEmptyImage() {
        return emptyImage;
    }

    public int getDefaultImage() {
        return defaultImage;
    }

    public void setBrokenImage(int brokenImage) {
        this.brokenImage = brokenImage;
    }

    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setEmptyImage(int emptyImage) {
        this.emptyImage = emptyImage;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTimeTransition(int timeTransition) {
        mTimeTransition = timeTransition;
    }

    public int getTimeTransition() {
        return mTimeTransition;
    }

    public int getBrokenImage() {
        return brokenImage;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Never returns null; an unset URL yields an empty string.
     */
    public String getDownLoadUrl() {
        return mUrl == null ? "" : mUrl;
    }

    public int getMaxRequiredWidth() {
        return width;
    }

    public void setMaxRequiredWidth(int width) {
        this.width = width;
    }

    public int getMaxRequiredHeight() {
        return height;
    }

    public void setMaxRequiredHeight(int height) {
        this.height = height;
    }

    public void setAnimatorEnabled(boolean animatorEnabled) {
        this.mAnimatorEnabled = animatorEnabled;
    }

    public boolean getAnimatorEnabled() {
        return mAnimatorEnabled;
    }

    public Animator getAnimator() {
        return mAnimator;
    }

    public Map<String, Object> getExtData() {
        return mExtData;
    }

    /**
     * Built only from the main URL, the same value as getDownLoadUrl. Requests that differ only in
     * size, second URL or options therefore get the same key.
     */
    public String getIdentityKey() {
        return (mUrl == null ? "" : mUrl);
    }

}
