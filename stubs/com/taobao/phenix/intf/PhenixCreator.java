// Stand-in for the Phenix image SDK, which no registry serves: one image request and its load.
//
// The memory cache is looked up at once (a hit is shown before into() returns when called on the
// main thread); anything else runs on Phenix's threads: the disk cache, then the source, then
// decoding (Pexode), the bitmap processors, and the memory cache. A result is shown in the view and
// handed to the listeners on the main thread, or, for fetch() started off the main thread, on the
// loading thread. After a failure the retry handler may name another URL to load instead.
package com.taobao.phenix.intf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.pexode.Pexode;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.cache.CacheKeyInspector;
import com.taobao.phenix.cache.memory.PassableBitmapDrawable;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.IRetryHandlerOnFailure;
import com.taobao.phenix.intf.event.ProgressPhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.phenix.loader.network.NetworkResponseException;
import com.taobao.phenix.request.SchemeInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PhenixCreator {
    private static final int ORIGIN = -2;
    private static final long LOADER_TIMEOUT_SECONDS = 60;

    private final Phenix mPhenix;
    private final String mUrl;
    private final Map<String, String> mLoaderExtras = new HashMap<String, String>();
    private final List<BitmapProcessor> mProcessors = new ArrayList<BitmapProcessor>();
    private String mSecondary;
    private IRetryHandlerOnFailure mRetryHandler;
    private boolean mMemOnly;
    private boolean mOnlyCache;
    private boolean mSkipCache;
    private boolean mNotSharedDrawable;
    private int mPlaceholder;
    private int mError;
    private boolean mLimitGiven;
    private View mLimitView;
    private int mLimitWidth;
    private int mLimitHeight;
    private float mScale = 1f;
    private int mProgressStep;
    private IPhenixListener<ProgressPhenixEvent> mProgressListener;
    private IPhenixListener<SuccPhenixEvent> mSuccListener;
    private IPhenixListener<FailPhenixEvent> mFailListener;

    PhenixCreator(Phenix phenix, String url) {
        mPhenix = phenix;
        mUrl = url;
    }

    public PhenixCreator addLoaderExtra(String key, String value) {
        mLoaderExtras.put(key, value);
        return this;
    }

    public PhenixCreator bitmapProcessors(BitmapProcessor... processors) {
        if (processors != null) {
            for (BitmapProcessor processor : processors) {
                if (processor != null) {
                    mProcessors.add(processor);
                }
            }
        }
        return this;
    }

    /** An image already in the memory cache, shown while this one loads. */
    public PhenixCreator secondary(String url) {
        mSecondary = url;
        return this;
    }

    public PhenixCreator retryHandler(IRetryHandlerOnFailure handler) {
        mRetryHandler = handler;
        return this;
    }

    public PhenixCreator memOnly(boolean memOnly) {
        mMemOnly = memOnly;
        return this;
    }

    public PhenixCreator onlyCache() {
        mOnlyCache = true;
        return this;
    }

    public PhenixCreator skipCache() {
        mSkipCache = true;
        return this;
    }

    /** Every result gets a drawable of its own here, shared or not. */
    public PhenixCreator notSharedDrawable(boolean notShared) {
        mNotSharedDrawable = notShared;
        return this;
    }

    public PhenixCreator placeholder(int resId) {
        mPlaceholder = resId;
        return this;
    }

    public PhenixCreator error(int resId) {
        mError = resId;
        return this;
    }

    /** Decodes no larger than needed for the view (its layout size, else the screen). */
    public PhenixCreator limitSize(View view) {
        return limitSize(view, 0, 0);
    }

    /**
     * Decodes no larger than needed for width x height; where they are not positive, for the view,
     * else the screen. -2 for both decodes the whole image.
     */
    public PhenixCreator limitSize(View view, int width, int height) {
        mLimitGiven = true;
        mLimitView = view;
        mLimitWidth = width;
        mLimitHeight = height;
        return this;
    }

    /** step: the least change, in percent, between two progress reports. */
    public PhenixCreator progressListener(int step, IPhenixListener<ProgressPhenixEvent> listener) {
        mProgressStep = Math.max(1, step);
        mProgressListener = listener;
        return this;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        mSuccListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        mFailListener = listener;
        return this;
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    public PhenixTicket into(ImageView view) {
        return into(view, 1f);
    }

    /** scale: the image may be this many times smaller than the view. */
    public PhenixTicket into(ImageView view, float scale) {
        mScale = scale > 0 ? scale : 1f;
        return start(view);
    }

    public PhenixTicket fetch() {
        return start(null);
    }

    private PhenixTicket start(final ImageView view) {
        final PhenixTicket ticket = new PhenixTicket(mUrl);
        final boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        final boolean deliverOnMain = view != null || onMain;
        if (view != null && mPlaceholder != 0) {
            deliver(deliverOnMain, new Runnable() {
                @Override
                public void run() {
                    view.setImageResource(mPlaceholder);
                }
            });
        }
        if (mUrl == null || mUrl.length() == 0) {
            fail(ticket, view, deliverOnMain, new FileNotFoundException("no url"));
            return ticket;
        }
        final int[] size = targetSize(view);
        final String memoryKey = memoryKey(mUrl, size);
        Bitmap cached = mSkipCache ? null : mPhenix.memoryCache().get(memoryKey);
        if (cached != null) {
            succeed(ticket, view, deliverOnMain, cached, true, false);
            return ticket;
        }
        if (mSecondary != null && mSecondary.length() > 0) {
            Bitmap secondary = mPhenix.memoryCache().get(memoryKey(mSecondary, size));
            if (secondary != null) {
                succeed(ticket, view, deliverOnMain, secondary, true, true);
            }
        }
        if (mMemOnly) {
            fail(ticket, view, deliverOnMain, new FileNotFoundException("not in the memory cache"));
            return ticket;
        }
        mPhenix.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Set<String> tried = new HashSet<String>();
                String url = mUrl;
                tried.add(url);
                while (!ticket.isCancelled()) {
                    try {
                        Bitmap bitmap = process(decode(url, ticket, size));
                        mPhenix.memoryCache().put(memoryKey, bitmap);
                        succeed(ticket, view, deliverOnMain, bitmap, false, false);
                        return;
                    } catch (Exception e) {
                        String retry = mRetryHandler != null ? mRetryHandler.getRetryUrl(PhenixCreator.this, e) : null;
                        if (retry != null && retry.length() > 0 && tried.add(retry)) {
                            url = retry;
                        } else {
                            fail(ticket, view, deliverOnMain, e);
                            return;
                        }
                    }
                }
            }
        });
        return ticket;
    }

    /** The bound for decoding: 0 x 0 for the whole image. */
    private int[] targetSize(ImageView intoView) {
        if (mLimitGiven && mLimitWidth == ORIGIN && mLimitHeight == ORIGIN) {
            return new int[] {0, 0};
        }
        if (mLimitGiven && mLimitWidth > 0 && mLimitHeight > 0) {
            return new int[] {mLimitWidth, mLimitHeight};
        }
        View view = mLimitView != null ? mLimitView : intoView;
        Context context = mPhenix.context();
        int[] size = context != null ? getScreenSize(context) : new int[] {0, 0};
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int width = params != null && params.width > 0 ? params.width : view.getWidth();
            int height = params != null && params.height > 0 ? params.height : view.getHeight();
            if (width > 0) {
                size[0] = width;
            }
            if (height > 0) {
                size[1] = height;
            }
        }
        size[0] = (int) (size[0] / mScale);
        size[1] = (int) (size[1] / mScale);
        return size;
    }

    private String memoryKey(String url, int[] size) {
        StringBuilder key = new StringBuilder(url).append('$').append(size[0]).append('x').append(size[1]);
        for (BitmapProcessor processor : mProcessors) {
            key.append('$').append(processor.getId());
        }
        CacheKeyInspector inspector = mPhenix.cacheKeyInspector();
        String origin = key.toString();
        return inspector != null ? inspector.inspectMemoryCacheKey(url, origin) : origin;
    }

    private Bitmap decode(String url, PhenixTicket ticket, int[] size) throws Exception {
        int resId = SchemeInfo.unwrapRes(url);
        if (resId != 0) {
            return decodeResource(resId, size);
        }
        byte[] data = read(url, ticket);
        Bitmap bitmap = Pexode.decode(data, data.length, size[0], size[1]);
        if (bitmap == null) {
            throw new IOException("not an image: " + url);
        }
        return bitmap;
    }

    private Bitmap decodeResource(int resId, int[] size) throws Exception {
        Context context = mPhenix.context();
        if (context == null) {
            throw new IllegalStateException("Phenix has no context");
        }
        Drawable drawable;
        try {
            drawable = context.getResources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            throw new FileNotFoundException("no resource " + resId);
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, size[0]);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, size[1]);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private byte[] read(String url, PhenixTicket ticket) throws Exception {
        if (url.startsWith("data:")) {
            int comma = url.indexOf(',');
            if (comma < 0) {
                throw new IOException("bad data uri");
            }
            return Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
        }
        if (url.startsWith("/")) {
            return readAll(new FileInputStream(url), -1, url, ticket);
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return readAll(new FileInputStream(uri.getPath()), -1, url, ticket);
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Context context = mPhenix.context();
            if (context == null) {
                throw new IllegalStateException("Phenix has no context");
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException(url);
            }
            return readAll(in, -1, url, ticket);
        }
        File diskFile = null;
        File dir = mSkipCache ? null : mPhenix.diskCacheDir();
        if (dir != null) {
            diskFile = new File(dir, diskName(url));
            if (diskFile.isFile()) {
                return readAll(new FileInputStream(diskFile), -1, null, ticket);
            }
        }
        if (mOnlyCache) {
            throw new FileNotFoundException("not in the cache: " + url);
        }
        byte[] data = network(url, ticket);
        dir = mPhenix.diskCacheDir();
        if (dir != null) {
            File file = new File(dir, diskName(url));
            File temp = new File(dir, file.getName() + ".tmp");
            FileOutputStream out = new FileOutputStream(temp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            if (!temp.renameTo(file)) {
                temp.delete();
            }
        }
        return data;
    }

    private byte[] network(String url, PhenixTicket ticket) throws Exception {
        final ResponseData[] response = new ResponseData[1];
        final Exception[] error = new Exception[1];
        final CountDownLatch latch = new CountDownLatch(1);
        long start = System.currentTimeMillis();
        HttpLoader loader = mPhenix.httpLoader();
        loader.load(url, new HashMap<String, String>(mLoaderExtras), new HttpLoader.FinishCallback() {
            @Override
            public void onFinished(ResponseData responseData) {
                response[0] = responseData;
                latch.countDown();
            }

            @Override
            public void onError(Exception e) {
                error[0] = e;
                latch.countDown();
            }
        });
        Exception failure = null;
        byte[] data = null;
        try {
            if (!latch.await(LOADER_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new NetworkResponseException(-1, "no answer", -1, new TimeoutException());
            }
            if (error[0] != null) {
                throw error[0];
            }
            if (response[0] == null || response[0].inputStream == null) {
                throw new IOException("empty answer: " + url);
            }
            data = readAll(response[0].inputStream, response[0].length, url, ticket);
            return data;
        } catch (Exception e) {
            failure = e;
            throw e;
        } finally {
            StatMonitor4Phenix.report(url, data != null ? data.length : 0, System.currentTimeMillis() - start, failure);
        }
    }

    private byte[] readAll(InputStream in, int length, String progressUrl, PhenixTicket ticket) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? length : 16 * 1024);
            byte[] buffer = new byte[8192];
            long total = 0;
            int reported = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (ticket.isCancelled()) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, n);
                total += n;
                if (progressUrl != null && length > 0 && mProgressListener != null) {
                    int percent = (int) (total * 100 / length);
                    if (percent - reported >= mProgressStep || (percent >= 100 && reported < 100)) {
                        reported = percent;
                        progress(progressUrl, Math.min(1f, percent / 100f));
                    }
                }
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private Bitmap process(Bitmap bitmap) {
        Bitmap result = bitmap;
        for (BitmapProcessor processor : mProcessors) {
            Bitmap next = processor.process(mUrl, new BitmapProcessor.BitmapSupplier() {
                @Override
                public Bitmap get(int width, int height, Bitmap.Config config) {
                    return Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
                }
            }, result);
            if (next != null) {
                result = next;
            }
        }
        return result;
    }

    private String diskName(String url) {
        CacheKeyInspector inspector = mPhenix.cacheKeyInspector();
        String key = inspector != null ? inspector.inspectDiskCacheKey(url, url) : url;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (Exception e) {
            return Integer.toHexString(key.hashCode());
        }
    }

    private void succeed(final PhenixTicket ticket, final ImageView view, boolean onMain, final Bitmap bitmap,
                         final boolean fromMemory, final boolean intermediate) {
        deliver(onMain, new Runnable() {
            @Override
            public void run() {
                if (ticket.isCancelled()) {
                    return;
                }
                if (!intermediate) {
                    ticket.done();
                }
                Context context = mPhenix.context();
                Resources resources = context != null ? context.getResources() : null;
                PassableBitmapDrawable drawable = new PassableBitmapDrawable(resources, bitmap, fromMemory);
                boolean handled = mSuccListener != null
                        && mSuccListener.onHappen(new SuccPhenixEvent(mUrl, drawable, intermediate));
                if (view != null && !handled) {
                    view.setImageDrawable(drawable);
                }
            }
        });
    }

    private void fail(final PhenixTicket ticket, final ImageView view, boolean onMain, final Exception cause) {
        deliver(onMain, new Runnable() {
            @Override
            public void run() {
                if (ticket.isCancelled()) {
                    return;
                }
                ticket.done();
                int code = -1;
                if (cause instanceof NetworkResponseException && ((NetworkResponseException) cause).getHttpCode() > 0) {
                    code = ((NetworkResponseException) cause).getHttpCode();
                } else if (cause instanceof FileNotFoundException) {
                    code = 404;
                }
                boolean handled = mFailListener != null && mFailListener.onHappen(new FailPhenixEvent(mUrl, code));
                if (view != null && !handled && mError != 0) {
                    view.setImageResource(mError);
                }
            }
        });
    }

    private void progress(final String url, final float progress) {
        final IPhenixListener<ProgressPhenixEvent> listener = mProgressListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onHappen(new ProgressPhenixEvent(url, progress));
            }
        });
    }

    private static void deliver(boolean onMain, Runnable runnable) {
        if (!onMain || Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
