/*
 * Loads images for QAP/Weex pages. setImage resolves a page URL to a final URI by rewriting
 * local-file prefixes, relative and qap: URLs, dev-server paths for debuggable apps, and resources
 * bundled with the app. It then moves to the UI thread, turns that URI into a size- and
 * quality-tuned URL, and fetches it with Phenix; the success and failure listeners paint the
 * ImageView and notify the strategy's image listener. loadImage handles other callers: http(s)
 * URLs go through Universal Image Loader, and any other string is treated as Base64 image data.
 * loadIconFont reads a PNG from the assets. getImageRealURL, decideUrl and getConfig share the
 * mConfig field, which holds the config from the latest decideUrl call.
 */
package com.ali.crm.base.weex.iwbloader.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.weex.iwbloader.utils.constant.TrafficConstants;
import com.alibaba.aliweex.interceptor.phenix.PhenixTracker;
import com.alibaba.aliweex.utils.BlurTool;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.adapter.IQAPImgLoaderAdapter;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.login4android.session.encode.Base64;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.view.WXImageView;
import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QnQAPImageLoadAdapter implements IQAPImgLoaderAdapter {

    /**
     * Asset path template; %s is replaced by the boneCode passed to getIcon(String).
     */
    private static final String ICONFONT_PATH = "iconfont/iconfont-%s.png";

    private Pattern mSelectFilesProtocolSchemaPattern = Pattern.compile("(http(s)?://jdylocal\\?)|(file://localpath=)");

    /**
     * 将url 相对路径转化为绝对路径
     **/
    protected Uri parseUrl(@NonNull String url) {
        try {
            Matcher matcher = mSelectFilesProtocolSchemaPattern.matcher(url);
            if (matcher.find()) {
                url = matcher.replaceFirst("file://");
                url = Uri.decode(url);
            }
        } catch (Exception e) {
            // A failure here is only logged; parsing continues with whatever url holds at that
            // point.
            IWBLogUtils.e("QnQAPImageLoadAdapter", "", e);
        }
        Uri base = Uri.parse(url);
        Uri.Builder resultBuilder = base.buildUpon();
        // A scheme-less URI such as //host/a.png gets the http scheme, and a qap: URI has its
        // scheme replaced by http, keeping host, path and query; any other scheme passes through
        // unchanged.
        if (base.isRelative()) {
            url = resultBuilder.scheme("http").build().toString();
        } else if (TextUtils.equals(base.getScheme(), "qap")) {
            url = resultBuilder.scheme("http").build().toString();
        }

        return Uri.parse(url);
    }

    @Override
    public void setImage(String url, final ImageView view, final WXImageQuality quality, final WXImageStrategy strategy) {

        // A null view, or one without layout params, is ignored; an empty URL clears the current
        // bitmap instead.
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageBitmap(null);
            return;
        }

        QAPApp app = null;
        // The page record for the strategy's instance supplies the QAPApp; app stays null when no
        // record is found, and that turns off both the dev-server rewrite and the local-resource
        // rewrite below.
        QAPAppPageRecord record = QAPSDKManager.getInstance().getPageRecord(strategy.instanceId);
        if (record != null) {
            app = record.getQAPApp();
        }
        Uri uri = parseUrl(url);
        boolean isApkDev = false;
        // A leading slash marks a path on the dev server. It is rewritten only when the app is
        // debuggable and a dev server URL is configured; otherwise the parseUrl result, an http
        // URI without a host, is kept.
        if (url.startsWith("/")) {  //开发绝对地址
            if (app != null && QAPDebugger.getInstance().checkAppIsDebuggable(app.getSpaceId(), app.getId()))
                isApkDev = true;
            if (app != null && isApkDev && !TextUtils.isEmpty(QAPDebugger.getInstance().getDevServerURL())) {
                String devServerURL = QAPDebugger.getInstance().getDevServerURL();
                if (!TextUtils.isEmpty(devServerURL)) {
                    // The last path segment is dropped, with or without a trailing slash: x/a/b/
                    // cuts at the slash before b and gives x/a, and x/a/b also gives x/a. Then /h5
                    // and the original path are appended, so /img.png becomes x/a/h5/img.png.
                    if (devServerURL.endsWith("/")) {
                        devServerURL = devServerURL.substring(0, devServerURL.lastIndexOf("/",devServerURL.length() - 2));
                    } else {
                        devServerURL = devServerURL.substring(0, devServerURL.lastIndexOf("/"));
                    }
                }
                uri = parseUrl(devServerURL + "/h5" + url);

            }
        }
        if (app != null) {
            // When the app's local package holds this resource, its file URI replaces the remote
            // one, so the bundled image is read from disk.
            File localResource = QAPPackageManager.getInstance().getLocalH5Resource(app, uri);
            if (localResource != null) {
                uri = Uri.fromFile(localResource);
            }
        }

        final String uriString = uri.toString();

        // Final copy so the Runnable can use the app.
        final QAPApp finalApp = app;
        // All work on the view and Phenix runs on the UI thread.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                // A reused view still carries the ticket of its previous request in its tag.
                // Cancelling that request keeps a late result for the old URL from overwriting
                // this one; the new ticket is stored in the tag at the end.
                if (view.getTag() instanceof PhenixTicket) {

                    Phenix.instance().cancel((PhenixTicket) view.getTag());

                }
                if (TextUtils.isEmpty(uriString)) {
                    view.setImageDrawable(null);
                    return;
                }

                // Adds size and quality tuning unless the quality is ORIGINAL or getImageRealURL
                // excludes the host.
                String realURL = getImageRealURL(view, uriString, quality, strategy);

                IWBLogUtils.d("QnQAPImageLoadAdapter",
                        "Load [" + quality + "] image :" + realURL);

                // The placeholder is fetched on its own first; it is also set as the secondary
                // source of the main request below.
                if (!TextUtils.isEmpty(strategy.placeHolder)) {
                    Phenix.instance().load(strategy.placeHolder).fetch();
                }
                PhenixTracker tracker = null;
                if (WXEnvironment.isApkDebugable()) {
                }
                // The low 16 bits of an all-digit app id are added to the module's traffic value,
                // e.g. id 123456 gives 123456 & 0xFFFF = 57920; a missing or non-numeric id adds
                // 0.
                int trafficStatParam = 0;
                if (finalApp != null && !TextUtils.isEmpty(finalApp.getId()) && TextUtils.isDigitsOnly(finalApp.getId())) {
                    trafficStatParam = (Integer.parseInt(finalApp.getId()) & 0xFFFF);
                }
                PhenixCreator creator = Phenix.instance().load(realURL)
                        .secondary(strategy.placeHolder)
                        .notSharedDrawable(true)
                        .addLoaderExtra("bundle_biz_code", "70")
                        .addLoaderExtra("x-traffic-stat", String.valueOf(TrafficConstants.TrafficModule.QN_QAP_IMAGE.getValue()+trafficStatParam));

                // Decoding is limited to the view's size for every quality except ORIGINAL,
                // including a null quality.
                if (quality == null || quality != WXImageQuality.ORIGINAL) {
                    creator.limitSize(view);
                }

                // Both listeners receive uriString, not realURL, so image-finish callbacks report
                // the URL as it was before size tuning.
                creator.succListener(new WXSucPhenixListener(strategy, view, uriString, tracker));
                creator.failListener(new WXFailPhenixListener(strategy, view, uriString, tracker));

                if (tracker != null) {
                    Map<String, String> extra = new HashMap<>();
                    if (WXEnvironment.isApkDebugable()) {
                        extra.put("quality", quality.name());
                        extra.put("bundle_biz_code", String.valueOf(70));
                        extra.put("clipping", String.valueOf(strategy.isClipping));
                        extra.put("sharpen", String.valueOf(strategy.isSharpen));
                        extra.put("blurRaduis", String.valueOf(strategy.blurRadius));
                        extra.put("placeHolder", strategy.placeHolder);
                    }
                    tracker.preRequest(creator, extra);
                }

                // The ticket for this request goes into the view tag, where the next setImage on
                // this view will find it and cancel it.
                PhenixTicket fetch = creator.fetch();
                view.setTag(fetch);
            }
        }, 0);
    }

    /**
     * Returns url unchanged when the view is null, the url is empty, the quality is ORIGINAL, the
     * host is one of the listed hosts, or parsing throws; otherwise decideUrl rewrites it for the
     * view's size.
     */
    public String getImageRealURL(ImageView view, String url, WXImageQuality quality, WXImageStrategy strategy) {
        if (view != null && !TextUtils.isEmpty(url) && quality != WXImageQuality.ORIGINAL) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    if (host.equals("u.alicdn.com")) {
                        return url;
                    } else if (host.matches("(gw|sc|ae)[0-9]*?\\.alicdn.com")) {
                        return url;
                    }
                }
            } catch (Throwable e) {
                return url;
            }
            url = decideUrl(view, url, strategy.isSharpen, quality);
        }
        return url;
    }

    /**
     * Overwrites the shared mConfig with this call's config before using it. Width and height come
     * from the layout params when present, so MATCH_PARENT or WRAP_CONTENT reach the decider as
     * their negative constants. Only a zero width falls back to the root view's width; a zero
     * height is passed on unchanged.
     */
    public String decideUrl(ImageView view, String url, boolean isSharpen, WXImageQuality quality) {
        mConfig = getConfig(isSharpen, quality);
        if (mConfig != null) {
            int height;
            int width;
            if (view.getLayoutParams() != null) {
                height = view.getLayoutParams().height;
                width = view.getLayoutParams().width;
            } else {
                height = view.getHeight();
                width = view.getWidth();
            }
            if (width == 0 && view != null && quality != WXImageQuality.ORIGINAL) {
                width = view.getRootView().getWidth();
            }
            // The decider builds the final URL from the width, the height and the name and quality
            // held in mConfig.
            url = ImageStrategyDecider.decideUrl(url, width, height, mConfig);
        }
        return url;
    }

    /**
     * Shared by every decideUrl call on this adapter and replaced on each one; it only holds the
     * last config built.
     */
    private ImageStrategyConfig mConfig;

    /**
     * Maps Weex quality to URL quality: LOW to q50, HIGH to q90, ORIGINAL to non, and null, NORMAL
     * or any other value to q75. The sharpen flag only chooses between the two config names.
     */
    private ImageStrategyConfig getConfig(boolean isSharpen, WXImageQuality quality) {
        final TaobaoImageUrlStrategy.ImageQuality q;
        if (quality != null && quality != WXImageQuality.NORMAL) {
            if (quality == WXImageQuality.LOW) {
                q = TaobaoImageUrlStrategy.ImageQuality.q50;
            } else if (quality == WXImageQuality.HIGH) {
                q = TaobaoImageUrlStrategy.ImageQuality.q90;
            } else if (quality == WXImageQuality.ORIGINAL) {
                q = TaobaoImageUrlStrategy.ImageQuality.non;
            } else {
                q = TaobaoImageUrlStrategy.ImageQuality.q75;
            }
        } else {
            q = TaobaoImageUrlStrategy.ImageQuality.q75;
        }
        if (isSharpen) {
            return ImageStrategyConfig.newBuilderWithName("weappsharpen", 70).setFinalImageQuality(q).build();
        } else {
            return ImageStrategyConfig.newBuilderWithName("weapp", 70).setFinalImageQuality(q).build();
        }
    }

    @Override
    public void loadImage(String url, final ImageListener listener) {
        // Does nothing for an empty url or a null listener.
        if (!TextUtils.isEmpty(url) && listener != null) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                // http(s) URLs are loaded by Universal Image Loader; only a completed load reaches
                // the listener, while failure and cancellation are silent.
                ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Sets the bitmap density to 480 before wrapping, so the BitmapDrawable
                        // scales the image relative to that density.
                        loadedImage.setDensity(480);
                        listener.onImageFinish(imageUri, new BitmapDrawable(WorkAppContext.getApplication().getResources(), loadedImage));
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
                return;
            }

            // Any other string is taken as Base64-encoded image bytes; on an IOException the stack
            // trace is printed and the listener is not called.
            try {
                byte[] data = url.getBytes("UTF-8");
                Drawable drawable = getIcon(data);
                listener.onImageFinish(url, drawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the Base64 bytes, then decodes the image from them; the stream is closed in finally,
     * whether decoding succeeds or throws.
     */
    public static Drawable getIcon(byte[] icon) throws IOException {
        byte[] decodeIcon = Base64.decodeBase64(icon);

        InputStream inputStream = new ByteArrayInputStream(decodeIcon);
        Drawable drawable;
        try {
            final Bitmap iconBitmap = BitmapFactory.decodeStream(inputStream);
            iconBitmap.setDensity(480);
            drawable = new BitmapDrawable(WorkAppContext.getApplication().getResources(), iconBitmap);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return drawable;
    }


    /**
     * Reads the PNG for boneCode from the assets, e.g. boneCode home opens
     * iconfont/iconfont-home.png; a missing asset makes open() throw an IOException, and the
     * stream is closed in finally.
     */
    public static Drawable getIcon(String boneCode) throws IOException {

        String path = String.format(ICONFONT_PATH, boneCode);
        InputStream inputStream = null;
        Drawable drawable;
        try {
            inputStream = WorkAppContext.getApplication().getAssets().open(path);
            final Bitmap iconBitmap = BitmapFactory.decodeStream(inputStream);
            iconBitmap.setDensity(480);
            drawable = new BitmapDrawable(WorkAppContext.getApplication().getResources(), iconBitmap);

        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return drawable;
    }

    @Override
    public void loadIconFont(String boneCode, final ImageListener listener) {
        // An IOException, such as one from a missing asset, is printed and the listener is not
        // called.
        try {
            Drawable drawable = getIcon(boneCode);
            listener.onImageFinish(boneCode, drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints a successful Phenix result into the view and reports the final result to the
     * strategy's image listener.
     */
    static class WXSucPhenixListener implements IPhenixListener<SuccPhenixEvent> {
        private static final String DRAWABLE_KEY = "drawable";
        private WXImageStrategy mImageStrategy;
        private ImageView mImageView;
        private String mUrl;
        private PhenixTracker phenixTracker;

        WXSucPhenixListener(WXImageStrategy strategy, ImageView view, String url, PhenixTracker tracker) {
            mImageStrategy = strategy;
            mImageView = view;
            mUrl = url;
            phenixTracker = tracker;
        }

        @Override
        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
            final Drawable drawable = succPhenixEvent.getDrawable();
            // A null drawable skips both painting and the image-finish callback; the tracker is
            // still told of the success.
            if (drawable != null) {

                //AnimatedImageDrawable
                if (mImageView instanceof WXImageView && drawable instanceof AnimatedImageDrawable) {
                    ((WXImageView) mImageView).setImageDrawable(drawable, true);
                } else {
                    // When blur is requested, the bitmap is blurred asynchronously and set once
                    // done; if setting the blurred bitmap throws, the unblurred drawable is set
                    // instead. A drawable without a bitmap is set unblurred.
                    if (mImageStrategy.blurRadius <= 0) {
                        mImageView.setImageDrawable(drawable);
                    } else {
                        if(((BitmapDrawable) drawable).getBitmap() != null) {
                            BlurTool.asyncBlur(((BitmapDrawable) drawable).getBitmap(), mImageStrategy.blurRadius, new BlurTool.OnBlurCompleteListener() {
                                @Override
                                public void onBlurComplete(@NonNull Bitmap bitmap) {
                                    try {
                                        mImageView.setImageDrawable(new BitmapDrawable(mImageView.getContext().getResources(), bitmap));
                                    } catch (Exception e) {
                                        try {
                                            WXLogUtils.e(e.getMessage());
                                            mImageView.setImageDrawable(drawable);
                                        } catch (Exception e2) {
                                            WXLogUtils.e(e2.getMessage());
                                        }
                                    }
                                }
                            });
                        } else {
                            try {
                                mImageView.setImageDrawable(drawable);
                            } catch (Exception e) {
                                WXLogUtils.e(e.getMessage());
                            }
                        }

                    }
                }
                // Intermediate events are painted but not reported; the listener receives the
                // drawable only through a WeakReference under the drawable key.
                if (!succPhenixEvent.isIntermediate() && mImageStrategy.getImageListener() != null) {
                    Map<String, WeakReference<Drawable>> extra = new HashMap<>();
                    extra.put(DRAWABLE_KEY, new WeakReference<>(drawable));
                    mImageStrategy.getImageListener().onImageFinish(mUrl, mImageView, true, extra);
                }
            }
            if(phenixTracker!=null){
                phenixTracker.onSuccess(succPhenixEvent);
            }

            return false;
        }
    }

    /**
     * Reports a failed load to the strategy's image listener with success false and no extra map;
     * this listener does not touch the view.
     */
    static class WXFailPhenixListener implements IPhenixListener<FailPhenixEvent> {
        private WXImageStrategy mImageStrategy;
        private ImageView mImageView;
        private String mUrl;
        private PhenixTracker phenixTracker;

        WXFailPhenixListener(WXImageStrategy strategy, ImageView view, String url, PhenixTracker tracker) {
            mImageStrategy = strategy;
            mImageView  = view;
            mUrl = url;
            phenixTracker = tracker;
        }

        @Override
        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
            if(mImageStrategy.getImageListener() != null) {
                mImageStrategy.getImageListener().onImageFinish(mUrl, mImageView, false, null);
            }
            if (phenixTracker != null) {
                phenixTracker.onFail(failPhenixEvent);
            }
            return false;
        }
    }


}
