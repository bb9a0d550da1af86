/*
 * Wraps ImageView so that a URL or a resource image is loaded through ScrawlerManager, using a
 * params object that holds the URL, placeholder images, size limits and animation settings. Every
 * load goes through doLoad, which does nothing while the view is paused. A tap can retry a load,
 * and the keys of tapped images are remembered for each activity. A non-animated
 * PassableBitmapDrawable is wrapped in a DrawableProxy bound to this view and released when the
 * view is hidden, 300 ms after it is detached, or when its activity stops or is destroyed. The
 * activity events reach views only after registerActivityCallback, through static maps keyed by
 * activity hashCode that hold weak references to attached views.
 */
package com.alibaba.intl.android.picture.widget;

import android.alibaba.image.base.ImageUtilInterface;
import android.animation.Animator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.R;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.utils.CacheUrlStrategy;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LoadableImageView extends ImageView {
    private static final String LOG_TAG = "LoadableImageView";

    private boolean mEnableAutoRelease = true;
    private boolean mEnableLayoutOptimize = false;
    private boolean mDoNotLayout = false;
    private boolean mDelayPostReleaseToDirectRelease = false;

    private static Application.ActivityLifecycleCallbacks sActivityCallback4ReleasingImages;
    private static boolean sAutoReleaseOff = false;

    public boolean mIsPaused = false;

    private static final int DEFAULT_SIZE = -1;

    /**
     * Maps an activity hashCode to a map of view hashCode to weak reference. It is filled on
     * attach and dropped when the activity is destroyed, so the views themselves can still be
     * garbage-collected.
     */
    public static Map<Integer/*activity*/, ConcurrentHashMap<Integer/*view*/, WeakReference<LoadableImageView>>> sViewGroupByActivity = new ConcurrentHashMap<>();

    /**
     * For each activity hash, holds the identity keys that were loaded by a tap. shouldClickToLoad
     * checks it, so an image that was already tapped loads directly afterwards.
     */
    static Map<Integer, ConcurrentLinkedQueue<String>> sRequestIdsByActivity = new ConcurrentHashMap<>();


    /**
     * Bucket for views whose context cannot be unwrapped to an Activity.
     */
    private static final Integer sDefault = -1;

    /**
     * Created when the class is first initialized, so it posts to the looper of that thread.
     */
    private static Handler sHandler = new Handler();

    /**
     * Posted from onDraw after a drawing failure, and it keeps a strong reference to the view
     * until it runs. Both branches end in doLoad; showClickReload only sets the 0x10 flag first.
     */
    private static class DoLoadRun implements Runnable {
        LoadableImageView view;

        public DoLoadRun(LoadableImageView view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (view.shouldClickToLoad()) {
                view.showClickReload();
            } else {
                view.doLoad();
            }
        }
    }

    public LoadableImageView(Context context) {
        this(context, null);
    }

    public LoadableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setAutoRelease(boolean auto) {
        this.mEnableAutoRelease = auto;
    }

    public void setDelayPostReleaseToDirectRelease(boolean delay) {
        this.mDelayPostReleaseToDirectRelease = delay;
    }

    @Deprecated
    public void setStrategy(CacheUrlStrategy cacheUrlStrategy) {
    }

    public void setCircle(boolean isCircle) {
        this.mLoaderImageContext.setCircle(isCircle);
    }

    protected BasicImageLoaderParams mLoaderImageContext = new BasicImageLoaderParams(this);

    public LoadableImageView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadableImageView, 0, 0);
        try {
            int defaultImageRes = -1;
            int emptyImageRes = -1;
            int maxWidth = arr.getInt(R.styleable.LoadableImageView_maxWidth, DEFAULT_SIZE);
            // maxHeight falls back to maxWidth, so a single maxWidth attribute of 200 limits both
            // sides to 200; with neither attribute set, both are -1.
            int maxHeight = arr.getInt(R.styleable.LoadableImageView_maxHeight, maxWidth);
            defaultImageRes = arr.getInt(R.styleable.LoadableImageView_defaultImageRes, defaultImageRes);
            emptyImageRes = arr.getInt(R.styleable.LoadableImageView_emptyImageRes, emptyImageRes);

            setMaxRequiredWidth(maxWidth);
            setMaxRequiredHeight(maxHeight);
            setDefaultImage(defaultImageRes);
            setEmptyImage(emptyImageRes);

            boolean isAnimatorEnabled = arr.getBoolean(R.styleable.LoadableImageView_animatorEnabled, true);
            setAnimatorEnabled(isAnimatorEnabled);

        } finally {
            arr.recycle();
        }
        // init runs after the attributes are applied and sets the empty, default and broken images
        // to ic_no_pic.
        init();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // If drawing fails, clear the image, draw again and reload it later.
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {

            // Clearing the bitmap lets the second super.onDraw succeed with no image. The reload
            // is posted rather than run, so it happens after this draw pass.
            setImageBitmap(null);
            super.onDraw(canvas);

            sHandler.post(new DoLoadRun(this));
        }
    }

    public BasicImageLoaderParams getParams() {
        return mLoaderImageContext;
    }

    protected int getDefaultImage() {
        return mLoaderImageContext.getDefaultImage();
    }

    public void setDefaultImage(int res) {
        mLoaderImageContext.setDefaultImage(res);
    }

    protected int getBrokenImage() {
        return mLoaderImageContext.getBrokenImage();
    }

    public void setBrokenImage(int res) {
        mLoaderImageContext.setBrokenImage(res);
    }

    protected int getEmptyImage() {
        return mLoaderImageContext.getEmptyImage();
    }

    public void setEmptyImage(int res) {
        mLoaderImageContext.setEmptyImage(res);
    }

    public void setTimeTransition(int time) {
        mLoaderImageContext.setTimeTransition(time);
    }

    public void setAnimator(Animator animator) {
    }

    public void setAnimatorEnabled(boolean animatorEnabled) {
        mLoaderImageContext.setAnimatorEnabled(animatorEnabled);
    }

    @Override
    public void setImageResource(int resId) {
        // Resource ids of 0 or less are ignored, so setImageResource(0) leaves the current image
        // in place; callers clear the image with setImageDrawable(null).
        if (resId > 0) {
            super.setImageResource(resId);
        }
    }

    public int getMaxRequiredWidth() {
        return mLoaderImageContext.getMaxRequiredWidth();
    }

    public void setMaxRequiredWidth(int maxWidth) {
        mLoaderImageContext.setMaxRequiredWidth(maxWidth);
    }

    public int getMaxRequiredHeight() {
        return mLoaderImageContext.getMaxRequiredHeight();
    }

    public void setMaxRequiredHeight(int maxHeight) {
        mLoaderImageContext.setHeight(maxHeight);
    }

    public void load(@DrawableRes int res) {
        ScrawlerManager.load(res, this);
    }

    public void load(String URL) {
        // A null second argument matches only load(String, String), whose WebP check then falls
        // back to URL.
        load(URL, null);
    }

    public void load(String URL, int timeTransition) {
        setTimeTransition(timeTransition);
        load(URL);
    }

    /**
     * Works like load(String, String) but also stores secondUrl in the params before loading. An
     * empty url shows the empty image, or nothing when that resource id is 0 or less.
     */
    public void loadWithSecond(String url, String secondUrl) {
        if (TextUtils.isEmpty(url)) {
            mLoaderImageContext.setUrl(null);
            int res = getEmptyImage();
            if (res > 0) {
                this.setImageResource(res);
            } else {
                this.setImageResource(0);
                this.setImageDrawable(null);
            }
        } else {
            mLoaderImageContext.setUrl(url);
            mLoaderImageContext.setSecondUrl(secondUrl);
            // Both branches call doLoad; showClickReload first sets the 0x10 touch flag, so a
            // later tap can reload the image and record its key.
            if (shouldClickToLoad()) {
                showClickReload();
            } else {
                this.doLoad();
            }
        }
    }

    public void setProgressListener(IImageLoader.ImageLoaderProgressListener listener) {
        mLoaderImageContext.setProgressListener(listener);
    }

    public void load(String URL, String webpURL) {
        final String finalUrl;
        // The WebP URL is used only when the device supports WebP and that URL is non-empty. For
        // example, a device without WebP support that is given both URLs loads URL.
        if (ImageUtilInterface.getInstance().isSupportWebpVersion() && !TextUtils.isEmpty(webpURL)) {
            finalUrl = webpURL;
        } else {
            finalUrl = URL;
        }
        if (TextUtils.isEmpty(finalUrl)) {
            mLoaderImageContext.setUrl(null);
            int res = getEmptyImage();
            if (res > 0) {
                this.setImageResource(res);
            } else {
                this.setImageResource(0);
                this.setImageDrawable(null);
            }
        } else {
            if (finalUrl == null) {
                mLoaderImageContext.setUrl("");
            } else {
                mLoaderImageContext.setUrl(finalUrl);
            }
            if (shouldClickToLoad()) {
                showClickReload();
            } else {
                this.doLoad();
            }
        }
    }

    public void setUrl(String URL) {
        mLoaderImageContext.setUrl(URL);
    }

    public String getUrl() {
        return mLoaderImageContext.getUrl();
    }

    protected void init() {
        setEmptyImage(R.drawable.ic_no_pic);
        setDefaultImage(R.drawable.ic_no_pic);
        setBrokenImage(R.drawable.ic_no_pic);
        setImageResource(getDefaultImage());
    }

    protected void setDefultSize() {
        setMaxRequiredWidth(DEFAULT_SIZE);
        setMaxRequiredHeight(DEFAULT_SIZE);
    }

    public void doLoad() {
        if (mIsPaused) {
            return;
        }
        // The params returned by ScrawlerManager.load replace the field, so later getters read
        // what the loader handed back.
        mLoaderImageContext = ScrawlerManager.load(mLoaderImageContext, this);
    }

    /**
     * Holds loading back (e.g. during a fling) until resume.
     */
    public void pause() {
        mIsPaused = true;
    }

    /**
     * Lets loading go on again and loads the image that was asked for while paused.
     */
    public void resume() {
        // Reloads whatever URL is set at resume time, and only if the view was paused; no request
        // is queued while the view is paused.
        boolean wasPaused = mIsPaused;
        mIsPaused = false;
        if (wasPaused && !TextUtils.isEmpty(getUrl())) {
            doLoad();
        }
    }

    public void onFail(String URL) {

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the view releases the bitmap proxy at once; becoming VISIBLE does not reload it.
        if (visibility == GONE || visibility == INVISIBLE) {
            tryReleaseDrawable();
        }
    }

    public void tryReleaseDrawable() {
        // Reads the raw drawable from super because the overridden getDrawable unwraps the proxy.
        // A proxy is released only while its callback is this view, so a proxy now held by another
        // view is left alone.
        Drawable drawable = super.getDrawable();
        if (drawable == null || !(drawable instanceof DrawableProxy)) return;
        DrawableProxy proxy = (DrawableProxy) drawable;
        if (proxy.getCallback() == this) {
            proxy.release();
        }
    }

    private Runnable mDettachRelease = new Runnable() {

        @Override
        public void run() {
            // Any exception from the release is caught, so it does not escape this posted
            // callback.
            try {
                tryReleaseDrawable();
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cancels a release still pending from a detach less than 300 ms ago, so a view reattached
        // within that window keeps its image.
        closeDelayRelease();

        // Registers this view under its activity so that onActivityStateChanged can reach it. A
        // live entry is kept; a missing or cleared entry is replaced.
        Integer activity = getActivityHash();
        if (activity != null) {
            Integer view = hashCode();
            ConcurrentHashMap<Integer, WeakReference<LoadableImageView>> viewMap = sViewGroupByActivity.get(activity);
            if (viewMap == null) {
                viewMap = new ConcurrentHashMap<>();
                sViewGroupByActivity.put(activity, viewMap);
                viewMap.put(view, new WeakReference<>(this));
            }
            if (viewMap.isEmpty() || viewMap.get(view) == null || viewMap.get(view).get() == null) {
                viewMap.put(view, new WeakReference<>(this));
            }
        }
    }

    /**
     * Called from onDetachedFromWindow. The delayed runnable is the same one that
     * closeDelayRelease removes.
     */
    public void delayRelease() {
        if (!mDelayPostReleaseToDirectRelease) {
            // Without the flag, release waits 300 ms. With it set, release happens at once.
            postDelayed(mDettachRelease, 300);
        } else {
            tryReleaseDrawable();
        }
    }

    private void closeDelayRelease() {
        removeCallbacks(mDettachRelease);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        delayRelease();
    }

    /**
     * Uses the view's own context when it is an Activity, otherwise the root view's context
     * unwrapped by getBaseContext, otherwise -1. All views outside an activity share the -1
     * bucket.
     */
    private Integer getActivityHash() {
        Context context = this.getContext();
        Integer activity;
        if (context instanceof Activity) {
            activity = context.hashCode();
        } else {
            View rootView = this.getRootView();
            if (rootView != null && getBaseContext(rootView.getContext()) instanceof Activity) {
                activity = getBaseContext(rootView.getContext()).hashCode();
            } else {
                activity = sDefault;
            }
        }
        return activity;
    }

    /**
     * Called only from the lifecycle callback. A stop releases the proxy of each live view; a
     * destroy does the same and then drops both maps for that activity, which also forgets its
     * tapped keys. Entries whose view has been collected are skipped.
     */
    private static void onActivityStateChanged(Activity activity, boolean stopped, boolean destroyed) {
        int activityHash = activity.hashCode();
        ConcurrentHashMap<Integer, WeakReference<LoadableImageView>> viewMap = sViewGroupByActivity.get(activityHash);
        if (viewMap != null) {

            for (Map.Entry<Integer, WeakReference<LoadableImageView>> entry : viewMap.entrySet()) {
                WeakReference<LoadableImageView> weakRef = entry.getValue();
                if (weakRef == null) {
                    continue;
                }
                LoadableImageView imageView = weakRef.get();
                if (imageView != null) {
                    if (stopped) {
                        imageView.onStop();
                    }
                    if (destroyed) {
                        imageView.onDestroyed();
                    }
                }
            }
            if (destroyed) {
                sViewGroupByActivity.remove(activityHash);
                sRequestIdsByActivity.remove(activityHash);
            }
        }
    }

    public void onStop() {
        // A release on stop needs both the per-view switch and the static switch to allow it.
        if (mEnableAutoRelease && !sAutoReleaseOff) {
            tryReleaseDrawable();
        }
    }

    private void onDestroyed() {
        if (mEnableAutoRelease && !sAutoReleaseOff) {
            tryReleaseDrawable();
        }
    }

    /**
     * The callback object is built on the first call and reused. Each call registers it with the
     * given Application, and unregisterActivityCallback removes that same object.
     */
    public static void registerActivityCallback(Application application) {
        if (sActivityCallback4ReleasingImages == null) {
            sActivityCallback4ReleasingImages = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    onActivityStateChanged(activity, true, false);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    onActivityStateChanged(activity, false, true);
                }
            } ;
        }
        application.registerActivityLifecycleCallbacks(sActivityCallback4ReleasingImages);
    }

    public static void unregisterActivityCallback(Application application) {
        application.unregisterActivityLifecycleCallbacks(sActivityCallback4ReleasingImages);
    }

    @Override
    public void requestLayout() {
        // A set mDoNotLayout swallows exactly one layout request and then clears itself.
        // setImageDrawable sets it, and only when mEnableLayoutOptimize is true.
        if (mDoNotLayout) {
            mDoNotLayout = false;
        } else {
            super.requestLayout();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable realSetDrawable = drawable;
        if (drawable == null) {
            if (super.getDrawable() != null) {

            }
        } else if (drawable instanceof PassableBitmapDrawable) {
            // Animated drawables are set as they are, with no proxy and no fade.
            if (!(drawable instanceof AnimatedImageDrawable)) {
                // wrap the passable bitmap in a proxy bound to this view
                realSetDrawable = DrawableProxy.obtain((PassableBitmapDrawable) drawable).bindHostView(this);

                // skip the next requestLayout when neither dimension is wrap_content
                mDoNotLayout = mEnableLayoutOptimize && getLayoutParams() != null
                        && getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT;

                // Only a bitmap that did not come from the memory cache and is not already shown
                // fades in; a cache hit appears at once.
                if (!((PassableBitmapDrawable) drawable).isFromMemory() && drawable != getDrawable()) {
                    tryAnimate();
                }
            }
        }
        // Releases the old proxy before super.setImageDrawable replaces it, because
        // tryReleaseDrawable reads the drawable still set on the view. getDrawable returns the
        // unwrapped bitmap, so setting the same bitmap again does not release it.
        if (drawable != null && drawable != getDrawable()) {
            tryReleaseDrawable();
        }

        super.setImageDrawable(realSetDrawable);
    }

    /**
     * With the animator enabled and idle, the view starts at alpha 0 and the animator from the
     * params runs on it for getTimeTransition ms. When animation is disabled, any animator is
     * cancelled and detached from the view.
     */
    private void tryAnimate() {
        if (mLoaderImageContext != null && mLoaderImageContext.getAnimatorEnabled() &&
                mLoaderImageContext.getAnimator() != null) {
            if (!mLoaderImageContext.getAnimator().isRunning()) {
                this.setAlpha(0.0f);
                mLoaderImageContext.getAnimator().setDuration(mLoaderImageContext.getTimeTransition());
                mLoaderImageContext.getAnimator().setTarget(this);
                mLoaderImageContext.getAnimator().start();
            }

        } else if (mLoaderImageContext != null && mLoaderImageContext.getAnimator() != null) {
            mLoaderImageContext.getAnimator().cancel();
            mLoaderImageContext.getAnimator().setTarget(null);
        }
    }

    @Override
    public Drawable getDrawable() {
        Drawable d = super.getDrawable();
        if (d instanceof DrawableProxy) {
            d = ((DrawableProxy) d).getRealDrawable();
        }
        return d;
    }

    /**
     * Bit flags: markErrorTouchReload sets 0x1 and showClickReload sets 0x10. Any set bit lets a
     * tap trigger a reload.
     */
    private int mTouchReload = 0;

    public void markErrorTouchReload() {
        this.mTouchReload |= 1;
    }

    public void closeErrorTouchReload() {
        this.mTouchReload &= 0x111110;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap reloads only when a flag is set, the shown drawable is not a proxy and
        // shouldClickToLoad holds. For example, after showClickReload (flags 0x10), a tap calls
        // doLoad and records the identity key, so shouldClickToLoad then returns false for that
        // key in this activity.
        if (mTouchReload > 0 && !(super.getDrawable() instanceof DrawableProxy) && shouldClickToLoad()) {
            doLoad();
            if ((mTouchReload & 0x10) > 0) {
                markUrlAlreadyClickedLoad(mLoaderImageContext.getIdentityKey());
            }
        }
        return super.onTouchEvent(event);
    }

    // should be called after the url setting
    public boolean shouldClickToLoad() {
        // enableClickToLoad always returns true, so the result is false only for cache-only params
        // or for a key already tapped in this activity.
        return enableClickToLoad() && !mLoaderImageContext.isCacheOnly() && !isUrlAlreadyClickedLoad(mLoaderImageContext.getIdentityKey());
    }

    /**
     * Keys are stored per activity hash, and the queue is created on first use. A duplicate key is
     * appended again.
     */
    private void markUrlAlreadyClickedLoad(String url) {
        if (url == null) {
            return;
        }
        Integer activityHash = getActivityHash();
        if (sRequestIdsByActivity.get(activityHash) == null) {
            sRequestIdsByActivity.put(activityHash, new ConcurrentLinkedQueue<String>());
        }
        sRequestIdsByActivity.get(activityHash).add(url);
    }

    private boolean isUrlAlreadyClickedLoad(String url) {
        if (url == null) {
            return false;
        }
        Integer activityHash = getActivityHash();
        if (sRequestIdsByActivity.get(activityHash) == null) {
            return false;
        } else {
            return sRequestIdsByActivity.get(activityHash).contains(url);
        }
    }

    public static boolean enableClickToLoad() {
        return true;
    }

    /**
     * Sets the click flag and still calls doLoad, so the image is requested at once and a later
     * tap can retry it.
     */
    public void showClickReload() {
        mTouchReload |= 0x10;
        doLoad();
    }

    /**
     * Unwraps support and platform ContextThemeWrapper layers, and any other ContextWrapper,
     * recursively until it reaches an Activity or a context that is not a wrapper. Activity is
     * checked first, so an Activity comes back as it is; null returns null.
     */
    public static Context getBaseContext(Context context) {
        if (context == null || !(context instanceof Activity)) {
            if (context != null && context instanceof ContextThemeWrapper) {
                context = getBaseContext(((ContextThemeWrapper) context).getBaseContext());
            } else if (context != null && context instanceof android.view.ContextThemeWrapper) {
                context = getBaseContext(((android.view.ContextThemeWrapper) context).getBaseContext());
            } else if (context != null && context instanceof ContextWrapper) {
                context = getBaseContext(((ContextWrapper) context).getBaseContext());
            }
        }
        return context;
    }
}
