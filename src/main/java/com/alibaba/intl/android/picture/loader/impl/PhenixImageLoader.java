/*
 * Adapts the image loader interface onto the Phenix library. Each load first normalises the URL,
 * may rewrite it for the CDN at a size derived from the screen and the target view, and then
 * builds a PhenixCreator with transforms, cache modes, placeholders and a retry handler. View
 * loads bind the request into the ImageView and keep the returned PhenixTicket in the view's tag,
 * so a later load can cancel or reuse it. Bitmap loads fetch asynchronously into a
 * FetchedListener, and the synchronous variants block on a latch until that listener fires. init
 * must run before loading, because it configures and builds the shared Phenix and Pexode instances
 * from the connection config set before it.
 */
package com.alibaba.intl.android.picture.loader.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.R;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.cdn.ImageCdnHelper;
import com.alibaba.intl.android.picture.connection.phenix.SwitchPhenixConnection;
import com.alibaba.intl.android.picture.listener.ImageNetworkTrackListener;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.loader.PhenixKeyInspector;
import com.alibaba.intl.android.picture.model.BitmapWrapper;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.param.impl.PhenixLoaderImageContext;
import com.alibaba.intl.android.picture.utils.PhenixNetworkAnalyzer;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.phenix.compat.Alivfs4Phenix;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.compat.effects.CropCircleBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.IRetryHandlerOnFailure;
import com.taobao.phenix.intf.event.ProgressPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.loader.network.HttpCodeResponseException;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;

import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class PhenixImageLoader implements IImageLoader<PhenixLoaderImageContext> {

    /**
     * Divisor applied to the screen-derived size before the CDN rewrite, and also passed to
     * into(). On a 1080x1920 screen with a view of unknown size, the result is 1080/1.7 = 635.29 →
     * 635 by 1920/1.7 = 1129.4 → 1129.
     */
    private static final float sScale = 1.7F;

    public static final String PAGE_NAME = "page_name";

    /**
     * Static, so the body of init runs at most once per process, whichever instance calls it
     * first.
     */
    private static AtomicBoolean sInited = new AtomicBoolean(false);

    /**
     * Written once in init after Pexode is prepared, then read through the strategy object handed
     * to ImageInitBusinss.
     */
    public static boolean sisWebPSupported = false;

    private static final int DEFAULT_MEMORY_CACHE_SIZE = 15 << 20;
    // 流量监控上报比例
    private static final int REPORT_PERCENT = 20;

    /**
     * Stays null until init builds it, which is why setImageConnectionConfig checks it before
     * forwarding.
     */
    private SwitchPhenixConnection mSwitchPhenixConnection;

    private IImageConnectionConfig mImageConnectionConfig;

    private ImageNetworkTrackListener mNetworkTrackListener;

    /**
     * Optional; when it is null, unknown-host failures get a null retry URL.
     */
    private ImageUnknownHostUrlBuilder mImageUnknownHostUrlBuilder;


    private String processUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            // null 或空字符串统一返回空字符串
            return "";
        }
        String r = url;
        if (r.startsWith("//")) {
            r = "http:" + r;
            if (mNetworkTrackListener != null) {
                mNetworkTrackListener.trackUrlNoScheme(r);
            }
        }
        return r;
    }

    @Override
    public String getName() {
        return "phenix";
    }

    @Override
    public void load(String url, ImageView imageView) {
        load(new BasicImageLoaderParams(url), imageView);
    }

    /**
     * The resource id is turned into a scheme URL string by SchemeInfo.wrapRes. A
     * LoadableImageView loads it through its own method, while any other view goes through the URL
     * path. A null view is ignored.
     */
    @Override
    public void load(@DrawableRes int resId, ImageView imageView) {
        if (imageView != null) {
            if (imageView instanceof LoadableImageView){
                LoadableImageView loadableImageView = (LoadableImageView)imageView;
                loadableImageView.load(SchemeInfo.wrapRes(resId));
            } else {
                load(SchemeInfo.wrapRes(resId), imageView);
            }
        }
    }

    /**
     * Unwraps exactly one ContextWrapper level. An activity or any other Context is returned
     * unchanged.
     */
    private Context getRealContext(Context context) {
        if (context instanceof ContextWrapper && !(context instanceof Activity)) {
            return ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * Returns null only for null params; otherwise it always returns the context it used, even
     * when loading throws and the outer catch swallows the error.
     */
    @Override
    public PhenixLoaderImageContext load(BasicImageLoaderParams context, ImageView imageView) {

        if (context == null) {
            return null;
        }

        PhenixLoaderImageContext pojo = null;

        // A Phenix-specific context is reused as is, so its extra options survive; a basic one is
        // wrapped.
        if (context instanceof PhenixLoaderImageContext) {
            pojo = (PhenixLoaderImageContext) context;
        } else {
            pojo = new PhenixLoaderImageContext(context);
        }

        int defaultImage = pojo.getDefaultImage();
        int errorImage = pojo.getBrokenImage();

        try {
            String originUrl = processUrl(pojo.getUrl());
            String url = originUrl;

            try {
                // limitSize reads view.getContext(), so a null view throws here and the URL falls
                // back to the unrewritten one. The CDN rewrite only runs when ImageCdnHelper is
                // enabled.
                int[] result = limitSize(imageView, pojo.getMaxRequiredWidth(), pojo.getMaxRequiredHeight(), sScale);
                if (ImageCdnHelper.enable()) {
                    url = ImageCdnHelper.convertUrl(url, result[0], result[1]);
                }

            } catch (Exception ignore) {
                url = originUrl;
            }

            // The secondary URL is normalised the same way, but never CDN-rewritten.
            String sUrl = processUrl(pojo.getSecondUrl());
            String pageName;

            // The page name is the simple class name of the view's context with one wrapper level
            // removed. It is attached as a loader extra under PAGE_NAME.
            if (imageView.getContext() == null) {
                pageName = "none";
            } else {
                pageName = getRealContext(imageView.getContext()).getClass().getSimpleName();
            }

            PhenixCreator phenixCreator = Phenix.instance().load(url)
                    .addLoaderExtra(PAGE_NAME, pageName);

            if (pojo.isCircle()) {
                // The bordered circle crop is built with the fixed width and colour shown; it is
                // not configurable per request.
                phenixCreator = phenixCreator.bitmapProcessors(new PhenixCropCircleBitmapProcessor(2.0F, Color.parseColor("#DCDEE3")));
            }

            if (null != pojo.getBlurParam()) {
                phenixCreator = phenixCreator.bitmapProcessors(new BlurBitmapProcessor(imageView.getContext(), pojo.getBlurParam().radius, pojo.getBlurParam().sampling));
            }

            // An empty second URL is passed as null rather than as the "" that processUrl returns.
            if (!TextUtils.isEmpty(sUrl)) {
                phenixCreator = phenixCreator.secondary(sUrl);
            } else {
                phenixCreator = phenixCreator.secondary(null);
            }

            // The unknown-host URL is built from the URL before the CDN rewrite.
            String unknownHostUrl = null;
            // 配置了unknownHost builder
            if (mImageUnknownHostUrlBuilder != null){
                unknownHostUrl = mImageUnknownHostUrlBuilder.buildUnknownHostUrl(originUrl);
            }
            // A 404 retry back to the original URL is armed only when the CDN rewrite actually
            // changed the URL; otherwise only the unknown-host fallback applies.
            if (!TextUtils.equals(url, originUrl)) {
                // 404的请求使用原图链接重试

                phenixCreator = phenixCreator.retryHandler(
                        new OriginUrlRetryHandler(originUrl, unknownHostUrl)
                );

            } else {
                phenixCreator = phenixCreator.retryHandler(
                        new OriginUrlRetryHandler(null, unknownHostUrl)
                );
            }
            // Net-only and skip-cache both end in skipCache, so either flag alone has the same
            // effect.
            if (pojo.isMemOnly()) {
                phenixCreator = phenixCreator.memOnly(true);
            }
            if (pojo.isCacheOnly()) {
                phenixCreator = phenixCreator.onlyCache();
            }
            if (pojo.isNetOnly()) {
                phenixCreator = phenixCreator.skipCache();
            }
            // Resource ids must be positive; 0 or a negative value means no placeholder or error
            // image.
            if (defaultImage > 0) {
                phenixCreator = phenixCreator.placeholder(defaultImage);
            }
            if (errorImage > 0) {
                phenixCreator = phenixCreator.error(errorImage);
            }

            if (pojo.isSkipCache()) {
                phenixCreator = phenixCreator.skipCache();
            }

            // The size limit is applied only when both dimensions are positive, so a -2 passed in
            // from loadBitmapOrigin, or 0, leaves decoding unlimited on this path.
            if (pojo.getMaxRequiredWidth() > 0 && pojo.getMaxRequiredHeight() > 0) {
                phenixCreator = phenixCreator.limitSize(imageView, pojo.getMaxRequiredWidth(),
                        pojo.getMaxRequiredHeight());
            }

            if (null != pojo.getProgressListener()) {
                phenixCreator = phenixCreator.progressListener(1, new ProgressListener(pojo.getProgressListener()));
            }

            // Locking on the view keeps the read of the old ticket, its cancel and the write of
            // the new tag together when two threads load into the same view.
            synchronized (imageView) {
                PhenixTicket phenixTicket = null;
                Object tag = imageView.getTag(R.id.phenix_tag_id);
                if (tag != null && tag instanceof PhenixTicket) {
                    phenixTicket = (PhenixTicket) tag;
                }

                // The old ticket matters only while the view already shows a drawable. An
                // unfinished request is cancelled. A finished one for the same URL returns early,
                // so the request is not sent again. With no drawable, a new request always starts.
                if (imageView.getDrawable() != null && phenixTicket != null) {
                    if (!phenixTicket.isDone()) {
                        phenixTicket.cancel();
                    } else {
                        if (phenixTicket.theSame(url)) {
                            return pojo;
                        }
                    }
                }

                // The recorded URL is the final one, possibly CDN-rewritten, which is the same
                // value stored on the ticket.
                if (imageView instanceof LoadableImageView){
                    ((LoadableImageView)imageView).setUrl(url);
                }

                // The URL is stored on the ticket because the next load compares against it with
                // theSame.
                phenixTicket = phenixCreator.into(imageView, sScale);
                phenixTicket.setUrl(url);

                imageView.setTag(R.id.phenix_tag_id, phenixTicket);
            }
        } catch (Exception ex) {
            // Crash protect
        }
        return pojo;
    }

    /**
     * Unlike the view path, this always applies limitSize with a null view and the raw required
     * sizes. It has no CDN rewrite, so no 404 fallback is armed. Blur uses the application context
     * because there is no view. The circle crop is the plain library processor.
     */
    @Override
    public void loadBitmap(BasicImageLoaderParams key, @NonNull FetchedListener fetchedListener) {
        String url = key.getDownLoadUrl();
        url = processUrl(url);
        // An empty page name is sent because there is no view to take it from.
        PhenixCreator  phenixCreator = Phenix.instance().load(url).addLoaderExtra(PAGE_NAME, "")
                .limitSize(null, key.getMaxRequiredWidth(), key.getMaxRequiredHeight());

        phenixCreator = phenixCreator.progressListener( 1, new ProgressListener(key.getProgressListener()));
        if (key.isCircle()) {
            phenixCreator = phenixCreator.bitmapProcessors(new CropCircleBitmapProcessor());
        }

        if (null != key.getBlurParam()) {
            phenixCreator = phenixCreator.bitmapProcessors(new BlurBitmapProcessor(ScrawlerManager.getApplication(), key.getBlurParam().radius, key.getBlurParam().sampling));
        }

        String unknownHostUrl = null;
        // 配置了unknownHost builder
        if (mImageUnknownHostUrlBuilder != null){
            unknownHostUrl = mImageUnknownHostUrlBuilder.buildUnknownHostUrl(url);
        }
        if (key.getProgressListener() != null) {
            phenixCreator = phenixCreator.progressListener( 1, new ProgressListener(key.getProgressListener()));
        }
        phenixCreator = phenixCreator.retryHandler(
                new OriginUrlRetryHandler(null, unknownHostUrl)
        );
        if (key.isMemOnly()) {
            phenixCreator = phenixCreator.memOnly(true);
        }
        if (key.isCacheOnly()) {
            phenixCreator = phenixCreator.onlyCache();
        }

        phenixCreator = phenixCreator.succListener(new PhenixSuccListener(key, fetchedListener));
        phenixCreator.failListener(new PhenixFailedListener(key, fetchedListener)).fetch();
    }


    /**
     * Starts from the screen size, lets fixed or measured view dimensions replace it, then divides
     * by scale. On a 1080x1920 screen with a layout width of 600 and a wrap_content height, the
     * result is 600/1.7 → 352 and 1920/1.7 → 1129. A null view throws on getContext().
     */
    public int[] limitSize(View view, int maxRequireWidth, int maxRequireHeight, float scale) {
        int[] widthHeight = PhenixCreator.getScreenSize(view.getContext());
        widthHeight = limitSize(view, widthHeight[0], widthHeight[1]);
        widthHeight[0] = (int) ((float) widthHeight[0] / scale);
        widthHeight[1] = (int) ((float) widthHeight[1] / scale);
        return widthHeight;
    }

    /**
     * 计算指定view最大加载图片尺寸
     *
     * @param view
     * @param defaultMaxWidth
     * @param defaultMaxHeight
     */
    public int[] limitSize(View view, int defaultMaxWidth, int defaultMaxHeight) {
        // wrap_content 的维度不取 view 的尺寸，未确定时使用默认值
        int[] widthHeight = new int[]{0, 0};
        // MATCH_PARENT falls through to the measured size, which is 0 before layout, so the
        // default then applies.
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (params.width > 0) {
                    widthHeight[0] = params.width;
                } else if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    widthHeight[0] = view.getWidth();
                }

                if (params.height > 0) {
                    widthHeight[1] = params.height;
                } else if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    widthHeight[1] = view.getHeight();
                }
            }
        }

        if (widthHeight[0] <= 0) {
            widthHeight[0] = defaultMaxWidth;
        }
        if (widthHeight[1] <= 0) {
            widthHeight[1] = defaultMaxHeight;
        }

        return widthHeight;
    }

    /**
     * Does nothing; an unfinished request is only cancelled when the same view loads again.
     */
    @Override
    public void detach(PhenixLoaderImageContext context, ImageView imageView) {

    }


    /**
     * Blocking load with default options; priority is passed on but not used by the latch-based
     * loader.
     */
    @Override
    public Bitmap loadBitmap(String url, int priority) {
        PhenixLoaderImageContext context = new PhenixLoaderImageContext(new BasicImageLoaderParams(url));
        return loadBitmap(context, priority);
    }

    /**
     * Blocking load restricted to the memory cache, so it yields null when the image is not
     * already in memory.
     */
    @Override
    public Bitmap getMemoryBitmap(String url, int priority) {
        PhenixLoaderImageContext context = new PhenixLoaderImageContext(new BasicImageLoaderParams(url));
        context.setMemOnly(true);
        return loadBitmap(context, priority);
    }

    /**
     * Blocking load restricted to caches via onlyCache.
     */
    @Override
    public Bitmap getDiskBitmap(String url, int priority) {
        PhenixLoaderImageContext context = new PhenixLoaderImageContext(new BasicImageLoaderParams(url));
        context.setCacheOnly(true);
        return loadBitmap(context, priority);
    }

    /**
     * Sets both required sizes to -2, which loadBitmap passes unchanged to Phenix's limitSize.
     */
    @Override
    public Bitmap loadBitmapOrigin(String url, int priority) {
        PhenixLoaderImageContext context = new PhenixLoaderImageContext(new BasicImageLoaderParams(url));
        context.setMaxRequiredWidth(-2);
        context.setMaxRequiredHeight(-2);
        return loadBitmap(context, priority);
    }

    /**
     * Blocks the calling thread until either callback counts the latch down. It returns null on
     * any failure, including an intermediate frame. If the wait is interrupted, it returns
     * whatever bitmap is set at that moment, possibly null.
     */
    public Bitmap loadBitmap(final PhenixLoaderImageContext context, int priority) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final BitmapWrapper wrapper = new BitmapWrapper(null);
        loadBitmap(context, new IImageLoader.FetchedListener() {

            @Override
            public void onSuccess(BasicImageLoaderParams key, Bitmap bitmap) {
                wrapper.setBm(bitmap);
                countDownLatch.countDown();
            }

            @Override
            public void onFailed(BasicImageLoaderParams key, String errorCode, Throwable exception) {
                countDownLatch.countDown();
            }

        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return wrapper.getBitmap();
    }

    /**
     * A bare fetch with no size limit, processors, cache mode or retry handler. The key carries
     * the normalised URL.
     */
    @Override
    public void loadBitmap(String url, final IImageLoader.FetchedListener fetchedListener) {
        url = processUrl(url);
        final BasicImageLoaderParams key = new BasicImageLoaderParams(url);
        PhenixCreator phenixCreator = Phenix.instance().load(url).addLoaderExtra(PAGE_NAME, "");
        phenixCreator.succListener(new PhenixSuccListener(key, fetchedListener)).
                failListener(new PhenixFailedListener(key, fetchedListener)).fetch();
    }

    /**
     * Order matters. The connection is built from the config set before this call. Disk cache and
     * key inspector are set before build(). Pexode takes its byte pool from the built Phenix. WebP
     * support is queried only after Pexode.prepare. getAndSet makes concurrent first calls run the
     * body once.
     */
    @Override
    public void init(Application context) {
        if (!sInited.getAndSet(true)) {
            mSwitchPhenixConnection = new SwitchPhenixConnection(mImageConnectionConfig);
            Phenix.instance().with(context);
            Phenix.instance().skipGenericTypeCheck(true);
            Phenix.instance().httpLoaderBuilder().with(mSwitchPhenixConnection);
            Alivfs4Phenix.setupDiskCache();
            Phenix.instance().setCacheKeyInspector(new PhenixKeyInspector());
            Phenix.instance().build();
            Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());
            Pexode.prepare(context);
            // Flow statistics are set up with REPORT_PERCENT, which is 20.
            StatMonitor4Phenix.setupFlowMonitor(context, new PhenixNetworkAnalyzer(), REPORT_PERCENT);
            sisWebPSupported = (Pexode.canSupport(DefaultMimeTypes.WEBP) && Pexode.canSupport(DefaultMimeTypes.WEBP_A));
            // The strategy returns each config default unchanged and reports the network as never
            // slow.
            ImageInitBusinss.newInstance(context, new IImageStrategySupport() {

                @Override
                public String getConfigString(String group, String key, String defaultVal) {
                    return defaultVal;
                }

                @Override
                public boolean isSupportWebP() {
                    return sisWebPSupported;
                }

                @Override
                public boolean isNetworkSlow() {
                    //FIXME support update and get config
                    return false;
                }
            });
            ImageInitBusinss.getInstance().notifyConfigsChange();
        }
    }

    @Override
    public boolean inited() {
        return sInited.get();
    }

    /**
     * Before init, the config is only stored and later read by the connection constructor. After
     * init, it is also pushed into the existing connection.
     */
    @Override
    public void setImageConnectionConfig(@NonNull IImageConnectionConfig imageConnectionConfig) {
        mImageConnectionConfig = imageConnectionConfig;
        if (null != mSwitchPhenixConnection) {
            mSwitchPhenixConnection.setIImageConnectionConfig(mImageConnectionConfig);
        }
    }
    @Override
    public IImageConnectionConfig getImageConnectionConfig(){
        return mImageConnectionConfig;
    }

    @Override
    public void setNetworkTrackListener(ImageNetworkTrackListener trackListener) {
        mNetworkTrackListener = trackListener;
    }

    @Override
    public void setUnknownHostUrlBuilder(@NonNull ImageUnknownHostUrlBuilder imageUnknownHostUrlBuilder) {
        mImageUnknownHostUrlBuilder = imageUnknownHostUrlBuilder;
    }

    @Override
    public ImageNetworkTrackListener getNetworkTrackListener() {
        return mNetworkTrackListener;
    }

    private String getMemoryIdentity(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri u = Uri.parse(url);
                if (!TextUtils.isEmpty(u.getQuery())) {
                    return String.valueOf(url.hashCode());
                } else {
                    String path = u.getPath();
                    return String.valueOf(path.hashCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return String.valueOf(url.hashCode());
    }


    /**
     * Same rule as getMemoryIdentity, but it returns the raw int hash.
     */
    private int getPathIdentity(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                Uri u = Uri.parse(path);
                if (!TextUtils.isEmpty(u.getQuery())) {
                    return path.hashCode();
                } else {
                    String p = u.getPath();
                    return p.hashCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path.hashCode();
    }

    /**
     * Always null.
     */
    @Override
    public String getDiskCachePath(String url) {
        return null;
    }

    @Override
    public PhenixLoaderImageContext getImageConfig(LoadableImageView imageView) {
        return new PhenixLoaderImageContext(imageView);
    }

    /**
     * After init, trims the memory cache to 5 << 20 (5,242,880). Before init it does nothing, and
     * any exception is ignored.
     */
    @Override
    public void onLowMemory(Context context) {
        try {
            if (inited()) {
                Phenix.instance().memCacheBuilder().build().trimTo(5 << 20);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Converts Phenix success events into FetchedListener calls. Only a final, non-intermediate
     * event with a non-null bitmap reaches onSuccess. A missing drawable, a null bitmap or an
     * intermediate event each become onFailed with a distinct code. It always returns true.
     */
    private static class PhenixSuccListener implements IPhenixListener<SuccPhenixEvent> {

        BasicImageLoaderParams mUrl;
        IImageLoader.FetchedListener mListener;

        public PhenixSuccListener(BasicImageLoaderParams url, IImageLoader.FetchedListener listener) {
            mUrl = url;
            mListener = listener;
        }

        @Override
        public boolean onHappen(SuccPhenixEvent successEvent) {
            if (null != successEvent.getDrawable()) {
                if (successEvent.isIntermediate()) {
                    // gif skip notify
                    mListener.onFailed(mUrl, "isIntermediate", new Exception());
                } else {
                    if (null != successEvent.getDrawable().getBitmap()) {
                        mListener.onSuccess(mUrl, successEvent.getDrawable().getBitmap());
                    } else {
                        mListener.onFailed(mUrl, "Bitmap null", new Exception());
                    }
                }
            } else {
                mListener.onFailed(mUrl, "BitmapDrawable null", new Exception());
            }
            return true;
        }
    }

    private static class PhenixFailedListener implements IPhenixListener<FailPhenixEvent> {

        BasicImageLoaderParams mUrl;
        FetchedListener mListener;

        public PhenixFailedListener(BasicImageLoaderParams url, IImageLoader.FetchedListener listener) {
            mUrl = url;
            mListener = listener;
        }

        @Override
        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
            mListener.onFailed(mUrl, "Phenix :" + failPhenixEvent.getResultCode() + " at:" + failPhenixEvent.getUrl(), new Exception());
            return true;
        }


    }

    /**
     * Maps a failure cause to a retry URL. An HTTP 404 gives originUrl, an UnknownHostException
     * gives unknownHostUrl, and anything else, such as a 500, gives null. Either field may itself
     * be null, and null is then returned.
     */
    public static class OriginUrlRetryHandler implements IRetryHandlerOnFailure {
        String originUrl;
        String unknownHostUrl;

        public OriginUrlRetryHandler(String originUrl, String unknownHostUrl) {
            this.originUrl = originUrl;
            this.unknownHostUrl = unknownHostUrl;
        }

        @Override
        public String getRetryUrl(PhenixCreator phenixCreator, Throwable failCause) {
            //404 or CDN dns not found
            if ((failCause instanceof HttpCodeResponseException && ((HttpCodeResponseException) failCause).getHttpCode() == 404)) {
                return originUrl;
            } else if (failCause instanceof UnknownHostException) {
                // 尝试unknownHost
                return unknownHostUrl;
            }
            return null;
        }

    }

    /**
     * Forwards progress events with their URL and progress value. It ignores them when the wrapped
     * listener or the event is null, which is how the bitmap loader can always attach it, and it
     * always returns true.
     */
    private static class ProgressListener implements IPhenixListener<ProgressPhenixEvent> {
        private ImageLoaderProgressListener mImageLoaderProgressListener;

        public ProgressListener(ImageLoaderProgressListener imageLoaderProgressListener) {
            mImageLoaderProgressListener = imageLoaderProgressListener;
        }

        @Override
        public boolean onHappen(ProgressPhenixEvent event) {
            if (mImageLoaderProgressListener != null && event != null) {
                mImageLoaderProgressListener.onProgressChanged(event.getUrl(), event.getProgress());
            }
            return true;
        }
    }
}
