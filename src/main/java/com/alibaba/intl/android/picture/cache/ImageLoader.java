/*
 * Loads bitmaps for ImageCachable views from three sources in turn: an in-memory MemoryCache of
 * BitmapHolder entries, files on disk, and HTTP downloads that are saved to disk and then decoded.
 * loadPhoto answers a memory hit at once; on a miss it queues a PendingPhoto in an intake queue.
 * PendWorkThread classifies each request as LOCAL, CACHE or HTTP and moves it to either the local
 * queue or the HTTP queue. Two worker threads drain each of those queues, cache the result and
 * post it to the main thread, which sets the bitmap, reports failure or requests the image again.
 * A repeating main-thread task evicts idle entries, and the public loadBitmap variants run the
 * same cache-then-download chain on the caller's thread.
 */
package com.alibaba.intl.android.picture.cache;

import android.alibaba.image.base.ImageUtilInterface;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.nirvana.core.cache.MemoryCache;
import android.nirvana.core.cache.api.ISize;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;
import com.alibaba.intl.android.picture.AppConstants;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.connection.pre.IImageDownLoadWorker;
import com.alibaba.intl.android.picture.connection.pre.IImageDownLoaderWorkBuilder;
import com.alibaba.intl.android.picture.listener.ImageNetworkTrackListener;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.model.SpaceGuaranteeFile;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.alibaba.intl.android.picture.utils.FileUtil;
import com.alibaba.intl.android.picture.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Singleton obtained through getInstance. It is also the callback of its own main-looper handler,
 * which receives MESSAGE_REQUEST_LOADING and then starts the worker threads.
 */
@SuppressLint("DefaultLocale")
public class ImageLoader implements Handler.Callback {
    private static final String LOG_TAG = ImageLoader.class.getSimpleName();
    /**
     * Turns on the per-request log lines in the worker loop, the HTTP path and the cache sweep.
     */
    private static boolean DEBUG = false;

    /**
     * Fallback decode bound, in pixels, used when a view reports a width or height of zero or
     * less.
     */
    private static final int DEFAULT_SIZE = 220;
    private static final int MESSAGE_REQUEST_LOADING = 1;
    /**
     * Number of worker threads started for each queue, so handleMessage starts four threads in
     * all.
     */
    private static final int MAX_LOAD_NUMBER = 2;
    /**
     * Maximum number of HTTP redirects that downLoadCacheFile follows before it gives up.
     */
    private static final int MAX_ATTEMPT_LOAD_TIMES = 3;

    /**
     * Upper cap for maxCacheSize. The constructor takes the smaller of this and one fifth of the
     * heap: with a 32 MB heap that is 33554432 / 5 = 6710886 bytes, below the 10485760 cap.
     */
    private static final int DEFAULT_MEMORY_CACHE_SIZE = 10 * 1024 * 1024; // 10M max

    private ImageNetworkTrackListener mNetworkTrackListener;

    /**
     * Bound to the main looper with this object as callback. It runs the cache sweep, handles the
     * start message and delivers results to views.
     */
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper(), this);
    /**
     * Requests classified as HTTP; drained only by the "http_load" workers.
     */
    private PhotoPriorityBlockingQueue mPriorityBlockingQueue = new PhotoPriorityBlockingQueue();
    /**
     * Requests classified as LOCAL or CACHE; drained only by the "local_load" workers.
     */
    private PhotoPriorityBlockingQueue mLocalPriorityBlockingQueue = new PhotoPriorityBlockingQueue();
    /**
     * Intake queue filled by loadPhoto and drained only by PendWorkThread, which does the disk
     * checks off the caller's thread.
     */
    private LinkedBlockingQueue<PendingPhoto> mBlockingQueue = new LinkedBlockingQueue<PendingPhoto>();
    /**
     * Holds the running workers. handleMessage starts a new set only when this list is empty, so
     * stop must clear it before workers can be started again.
     */
    private List<Thread> mThreads = Collections.synchronizedList(new ArrayList<Thread>());
    /**
     * While true, handleMessage starts no workers and cacheBitmap stores nothing; workers that are
     * already running keep loading.
     */
    private boolean mPaused;
    /**
     * Makes requestLoading post at most once until the start message is handled. stop sets it so
     * that a later resume requests loading again.
     */
    private boolean mLoadingRequested;
    private int maxCacheSize;
    private static ImageLoader sImageLoader;
    private MemoryCache mBitmapCache;
    private PendWorkThread mPendWorkThread;
    public static final String PREFIX_GALLERY = "gallery_";

    /**
     * Read once at class load. isLocalFile treats any URL containing this path as a local file.
     */
    public static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Must be set before any download, because downLoadCacheFile calls build on it without a null
     * check.
     */
    private IImageDownLoaderWorkBuilder workBuilder;

    static {
        // Below API 8, HTTP keep-alive is switched off for the whole process through the system
        // property.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * requestLoading only posts to the main looper, so the workers start after construction
     * returns, when the main thread handles the message. The cache directories and the .nomedia
     * marker are created before PendWorkThread starts, and that thread then blocks on the intake
     * queue.
     */
    private ImageLoader(Context ctx) {
        maxCacheSize = (int) Math.min(DEFAULT_MEMORY_CACHE_SIZE, Runtime.getRuntime().maxMemory() / 5);
        mBitmapCache = MemoryCache.getInstance();

        requestLoading();
        onCreateDir(AppConstants.APP_CACHE_TMP_PATH);
        onCreateNomediaFile(AppConstants.APP_CACHE_TMP_NOMEDIA_FILE);
        onCreateDir(AppConstants.APP_CACHE_DOWNLOAD_PATH);

        mPendWorkThread = new PendWorkThread("PendWorkThread");
        mPendWorkThread.start();
    }

    /**
     * Lazy singleton guarded by the class lock. Only the first call constructs the instance; the
     * context passed on later calls is ignored.
     */
    public synchronized static ImageLoader getInstance(Context ctx) {
        if (sImageLoader == null)
            sImageLoader = new ImageLoader(ctx);

        return sImageLoader;
    }

    /**
     * Stores the factory for download connections and returns the shared instance, so it can be
     * called in the same expression as getInstance.
     */
    public ImageLoader setImageDownLoadWorkBuiler(IImageDownLoaderWorkBuilder builer) {
        workBuilder = builer;
        return sImageLoader;
    }

    public void setNetworkTrackListener(ImageNetworkTrackListener networkTrackListener) {
        this.mNetworkTrackListener = networkTrackListener;
    }

    public ImageNetworkTrackListener getNetworkTrackListener() {
        return mNetworkTrackListener;
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks and closes both streams on success.
     * An empty stream gives a zero-length array.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Makes sure the path is a directory. If a plain file sits at that path, it is deleted first
     * so mkdirs can create the directory.
     */
    private void onCreateDir(String dir) {
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdirs();
        } else {
            if (!f.isDirectory()) {
                f.delete();
                f.mkdirs();
            }
        }
    }

    /**
     * Creates an empty marker file if it is absent; failures are only printed.
     */
    private void onCreateNomediaFile(String filePath) {
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                f.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the main-thread result task when a load ended with no bitmap and no error, so the
     * request goes through the memory check and the queues again.
     */
    private void reLoadPhoto(ImageCachable imageCachable, String url, int priority) {
        loadPhoto(imageCachable, url, priority);
    }

    /**
     * Cancels any queued request for the same view before it does anything else.
     * PendingPhoto.equals compares only the view, so a view that is rebound to a new URL keeps
     * just its latest request. A memory hit is delivered synchronously; otherwise the request goes
     * to the intake queue.
     */
    public void loadPhoto(ImageCachable imgCachable, String url,
                          int priority) {

        PendingPhoto pendingPhoto = new PendingPhoto(imgCachable, url, priority);
        mPriorityBlockingQueue.clean(pendingPhoto);
        mLocalPriorityBlockingQueue.clean(pendingPhoto);
        mBlockingQueue.remove(pendingPhoto);
        // An empty URL only cancels the view's earlier requests.
        if (TextUtils.isEmpty(url))
            return;
        // On a miss, loadCachedPhoto has already called onStartLoad on the view before the request
        // is queued.
        boolean loaded = loadCachedPhoto(imgCachable, url);
        if (!loaded) {
            mBlockingQueue.add(pendingPhoto);
        }
    }

    /**
     * Blocking lookup: memory, then a scaled decode of the URL's disk file, then a download to
     * that file followed by a second decode. It can do network I/O, so it belongs off the main
     * thread. Returns null when every step fails.
     */
    public Bitmap loadBitmap(String url, int priority) {
        if (TextUtils.isEmpty(url))
            return null;
        Bitmap bitmap = loadCachedBitmap(url);
        if (null == bitmap) {
            bitmap = getDiskCachedBitmap(url);
            if (null != bitmap) {
                cacheBitmap(url, bitmap);
            } else {
                // 下载原图
                String path = FileUtil.urlToLocalPathAtm(url);
                File file = new File(path);
                // The download writes to the same path that getDiskCachedBitmap reads, so the
                // second decode picks up the new file.
                if (downLoadCacheFile(url, null, file, null)) {
                    bitmap = getDiskCachedBitmap(url);
                    if (null != bitmap) {
                        cacheBitmap(url, bitmap);
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Same chain as loadBitmap, but it decodes without scaling. It shares the memory cache key
     * with loadBitmap, so a bitmap stored by one of them is returned by the other.
     */
    public Bitmap loadBitmapOrigin(String url, int priority) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        bitmap = loadCachedBitmap(url);
        if (null == bitmap) {
            bitmap = getDiskCachedBitmapOriginSize(url);
            if (null != bitmap) {
                cacheBitmap(url, bitmap);
            } else {
                // 下载原图
                String path = FileUtil.urlToLocalPathAtm(url);
                File file = new File(path);
                if (downLoadCacheFile(url, null, file, null)) {
                    bitmap = getDiskCachedBitmapOriginSize(url);
                    if (null != bitmap) {
                        cacheBitmap(url, bitmap);
                    }
                }
            }
        }

        return bitmap;
    }

    //获取本地已经下载的图片
    public Bitmap getLocalBitmap(String url) {
        // Memory and disk only; it never downloads and returns null when the file is absent.
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        bitmap = loadCachedBitmap(url);
        if (null == bitmap) {
            bitmap = getDiskCachedBitmap(url);
            if (null != bitmap) {
                cacheBitmap(url, bitmap);
            } else {
                return null;
            }
        }

        return bitmap;
    }

    /**
     * Returns a bitmap only for a LOADED holder whose bitmap is not recycled. The timestamp is
     * refreshed first so the sweep keeps entries that are still being read. A recycled bitmap
     * removes the entry. Holders in any other state give null.
     */
    private Bitmap loadCachedBitmap(String url) {
        BitmapHolder holder = (BitmapHolder) mBitmapCache
                .get(url);
        if (holder != null && holder.state == BitmapHolder.LOADED) {
            holder.timeStamp = System.currentTimeMillis();
            if (holder.bitmapRef != null) {
                Bitmap bitmap = holder.bitmapRef;
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        return bitmap;
                    } else {
                        mBitmapCache.remove(url);
                    }
                }
            }

            // Reached only when no usable bitmap was found, so the holder drops its reference.
            holder.bitmapRef = null;
        }
        return null;
    }

    /**
     * Disk path derived from the URL. A missing path or a directory gives null; otherwise the
     * decode is done by ImageUtilInterface.decodeFile.
     */
    public Bitmap getDiskCachedBitmap(String url) {
        String path = FileUtil.urlToLocalPathAtm(url);
        File file = new File(path);
        if ((!file.isFile()) || (!file.exists())) {
            return null;
        }
        return ImageUtilInterface.getInstance().decodeFile(file);
    }

    /**
     * Same lookup as getDiskCachedBitmap but decoded through decodeFileNoSize.
     */
    public Bitmap getDiskCachedBitmapOriginSize(String url) {
        String path = FileUtil.urlToLocalPathAtm(url);
        File file = new File(path);
        if ((!file.isFile()) || (!file.exists())) {
            return null;
        }
        return ImageUtilInterface.getInstance().decodeFileNoSize(file);
    }

    /**
     * Like loadCachedBitmap, but a hit also needs the cached width to equal the view's required
     * width. A mismatch evicts the entry so the image is loaded again at the new size: for
     * example, a bitmap cached 220 px wide is dropped when the view now asks for 440.
     */
    private boolean loadCachedPhoto(ImageCachable imageCachable, String url) {
        BitmapHolder holder = (BitmapHolder) mBitmapCache
                .get(url);
        if (holder != null && holder.state == BitmapHolder.LOADED) {
            holder.timeStamp = System.currentTimeMillis();
            if (holder.bitmapRef != null) {
                Bitmap bitmap = holder.bitmapRef;
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        if (bitmap.getWidth() == imageCachable.getMaxRequiredWidth()) {
                            imageCachable.setBitmap(bitmap, false, url);
                            return true;
                        } else {
                            mBitmapCache.remove(url);
                        }
                    } else {
                        mBitmapCache.remove(url);
                    }
                }
            }

            holder.bitmapRef = null;

        }
        // Every miss, including a size mismatch, tells the view that loading has started.
        imageCachable.onStartLoad(url);
        return false;
    }

    /**
     * Each worker gets the stop flag and an interrupt, which wakes one blocked in take.
     * mLoadingRequested is left true so that the next resume calls requestLoading again. The HTTP
     * and local queues, the worker list and the memory cache are emptied, and the sweep task is
     * removed. PendWorkThread and the intake queue are left as they are.
     */
    public void stop() {
        pause();
        mLoadingRequested = true;
        for (Thread thread : mThreads) {
            WorkThread workThread = (WorkThread) thread;
            // Only threads that are not already marked interrupted are signalled.
            if (!workThread.isInterrupted()) {
                workThread.setStop(mLoadingRequested);
                workThread.interrupt();
            }
        }
        mThreads.clear();
        mPriorityBlockingQueue.clear();
        mLocalPriorityBlockingQueue.clear();
        mBitmapCache.evictAll();
        mMainThreadHandler.removeCallbacks(runnable);
        System.gc();
    }

    /**
     * Drops queued HTTP requests and empties the memory cache; local requests and running workers
     * are left alone.
     */
    public void clear() {
        mPriorityBlockingQueue.clear();
        requestLowMemory();
    }

    /**
     * Empties the whole memory cache under its lock, then asks the VM to collect the freed
     * bitmaps.
     */
    public void requestLowMemory() {
        synchronized (mBitmapCache) {
            mBitmapCache.evictAll();
        }
        System.gc();
    }

    /**
     * Affects only new worker start-up and caching. Workers that are already running keep taking
     * requests.
     */
    public void pause() {
        mPaused = true;
    }

    /**
     * After stop, mLoadingRequested is still true, so it is cleared first because requestLoading
     * only acts when the flag is false. PendWorkThread is woken in case it is waiting.
     */
    public void resume() {
        if (mLoadingRequested) {
            mLoadingRequested = false;
            requestLoading();
        }
        mPaused = false;
        mPendWorkThread.onResume();
    }

    /**
     * Posts the sweep task, which then reschedules itself every 50 s, together with the message
     * that starts the workers.
     */
    private void requestLoading() {
        if (!mLoadingRequested) {
            mLoadingRequested = true;
            mMainThreadHandler.post(runnable);
            mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    /**
     * Clears the request flag and starts two HTTP and two local workers, but only when not paused
     * and no workers exist, so repeated messages do not add threads.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            case MESSAGE_REQUEST_LOADING: {
                mLoadingRequested = false;
                if (!mPaused && mThreads.size() <= 0) {
                    for (int i = 0; i < MAX_LOAD_NUMBER; i++) {
                        Thread workThread = new WorkThread(false, "http_load");
                        mThreads.add(workThread);
                        workThread.start();
                    }

                    for (int i = 0; i < MAX_LOAD_NUMBER; i++) {
                        Thread workThread = new WorkThread(true, "local_load");
                        mThreads.add(workThread);
                        workThread.start();
                    }
                }
                break;
            }
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * Stores a fresh LOADED holder, which replaces any holder already under that URL. If the
     * bitmap is null, the holder is stored with no bitmap, and loadCachedBitmap then treats the
     * entry as a miss.
     */
    private void cacheBitmap(String url, Bitmap bitmap) {
        if (!mPaused) {
            BitmapHolder holder = new BitmapHolder();
            holder.state = BitmapHolder.LOADED;
            try {
                if (bitmap != null) {
                    holder.bitmapRef = bitmap;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                requestLowMemory();
            }
            mBitmapCache.put(url, holder);
        }
    }


    /**
     * Runs the blocking loadBitmap on the AsyncTask thread pool with a fixed priority of 10.
     * onPostExecute runs on the main thread, so the listener is called there. A null or recycled
     * result is reported through onFailed.
     */
    public void loadBitmap(@NonNull final String url, @NonNull final IImageLoader.FetchedListener listener) {
        new AsyncTask<Object, Object, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Object... params) {
                return loadBitmap(url, 10);
            }

            @Override
            protected void onPostExecute(Bitmap o) {
                super.onPostExecute(o);
                if (null == o || o.isRecycled()) {
                    listener.onFailed(new BasicImageLoaderParams(url), "Bitmap null", new Exception());
                    return;
                }

                listener.onSuccess(new BasicImageLoaderParams(url), o);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Memory cache entry. A worker moves it from NEEDED to LOADING to LOADED or ERROR, and the
     * result task resets it to NEEDED when no bitmap came back. The sweep reads timeStamp.
     */
    private static class BitmapHolder implements ISize {
        private static final int NEEDED = 0;
        private static final int LOADING = 1;
        private static final int LOADED = 2;
        private static final int ERROR = 3;

        protected int state;
        protected Bitmap bitmapRef;
        protected long timeStamp;

        /**
         * Size in bytes of the held bitmap, or 0 without one. Below API 12 it assumes 4 bytes per
         * pixel: a 220 x 220 bitmap counts as 193600 bytes.
         */
        @SuppressLint("NewApi")
        @Override
        public int getSize() {
            if (bitmapRef == null)
                return 0;
            return android.os.Build.VERSION.SDK_INT >= 12 ? bitmapRef
                    .getByteCount() : bitmapRef.getWidth()
                    * bitmapRef.getHeight() * 4;

        }
    }

    /**
     * One pending request. The view is held weakly so a queued request does not keep it alive.
     * compareTo orders by ascending priority and returns -1 for any other type.
     */
    private static class PendingPhoto implements Comparable {
        public int priority = 0;
        public String url;
        public WeakReference<ImageCachable> imageView;
        /**
         * Set when the request is created, so the reported time includes time spent waiting in the
         * queues.
         */
        public long mStartTime = System.currentTimeMillis();
        public ImageLoaderTrackerInfo mTrackerInfo;
        public int maxHeight;
        public int maxWidth;
        public UrlType urlType;

        public PendingPhoto(ImageCachable imgCachable, String url,
                            int priority) {
            this.url = url;
            this.imageView = new WeakReference<ImageCachable>(imgCachable);
            this.priority = priority;
            maxHeight = imgCachable.getMaxRequiredHeight();
            maxWidth = imgCachable.getMaxRequiredWidth();
            // A view that reports no size is decoded within the default 220 px bound on each side.
            maxHeight = maxHeight > 0 ? maxHeight : ImageLoader.DEFAULT_SIZE;
            maxWidth = maxWidth > 0 ? maxWidth : ImageLoader.DEFAULT_SIZE;
            // The tracker records the simple class name of the view's context, or "none" when
            // there is no context.
            String pageName = imgCachable.getViewContext() == null ? "none" : imgCachable.getViewContext().getClass().getSimpleName();
            mTrackerInfo = new ImageLoaderTrackerInfo(imgCachable.getDownLoadUrl(), pageName);

        }

        @Override
        public int compareTo(Object obj) {
            int i = -1;
            if (obj instanceof PendingPhoto) {
                PendingPhoto pendingPhoto = (PendingPhoto) obj;
                i = priority - pendingPhoto.priority;
            }

            return i;
        }

        /**
         * Equal when both requests point at the same view object; the URL is ignored. Two requests
         * whose views have both been collected compare equal, since both referents are null.
         */
        @Override
        public boolean equals(Object obj) {
            boolean result = false;
            if (obj instanceof PendingPhoto) {
                PendingPhoto pendingPhoto = (PendingPhoto) obj;
                if (pendingPhoto.imageView.get() == imageView.get())
                    result = true;
            }
            return result;
        }

    }

    /**
     * FIFO queue despite its name. offer drops the head once more than 100 entries are queued, so
     * it holds at most 101: at 101 entries one is polled and the new one is added, leaving 101.
     */
    private class PhotoPriorityBlockingQueue extends
            LinkedBlockingQueue<PendingPhoto> {

        private static final long serialVersionUID = 1L;

        /**
         * Removes the request for the same view, using PendingPhoto.equals.
         */
        public boolean clean(PendingPhoto pendingPhoto) {
            return remove(pendingPhoto);
        }

        @Override
        public boolean offer(PendingPhoto e) {
            if (size() > 100) {
                poll();
            }

            return super.offer(e);
        }
    }

    /**
     * The isLocal flag selects the queue this worker takes from: local for LOCAL and CACHE
     * requests, HTTP otherwise.
     */
    private class WorkThread extends Thread {

        private boolean stop = false;
        private boolean mIsLocal;

        WorkThread(boolean isLocal, String name) {
            super(name);
            this.mIsLocal = isLocal;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // Exits only after setStop(true), checked here and at each retry.
            while (stop == false) {
                try {
                    PendingPhoto pendingPhoto = null;
                    if (mIsLocal) {
                        // take blocks. The interrupt from stop surfaces as an
                        // InterruptedException, which the outer catch logs before the stop flag is
                        // checked again.
                        pendingPhoto = mLocalPriorityBlockingQueue.take();
                    } else {
                        pendingPhoto = mPriorityBlockingQueue.take();
                    }
                    Bitmap bitmap = null;
                    boolean loaded = false;
                    String url = pendingPhoto.url;
                    int attempTimes = 0;
                    // A new holder starts in state 0, which is NEEDED. A cached holder in any
                    // other state skips loading, leaving the bitmap null with no attempts counted.
                    BitmapHolder holder = (BitmapHolder) mBitmapCache.get(url);
                    if (holder == null) {
                        holder = new BitmapHolder();
                    }
                    if (holder != null && holder.state == BitmapHolder.NEEDED) {

                        holder.state = BitmapHolder.LOADING;
                        // Up to three tries while the view still shows this URL. It stops as soon
                        // as the view is rebound. After an OutOfMemoryError the memory cache is
                        // emptied and the thread sleeps 200 ms before the next try.
                        while (bitmap == null && stop != true) {
                            loaded = checkIsSameView(pendingPhoto);
                            if (DEBUG)
                                LogUtil.i(LOG_TAG, "do loading:" + pendingPhoto.url);
                            if (attempTimes < 3 && loaded) {
                                try {
                                    bitmap = loadBitmap(url, pendingPhoto);
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    requestLowMemory();
                                    sleep(200);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                attempTimes++;
                            } else {
                                break;
                            }
                        }
                    }

                    // cacheBitmap stores its own new holder, so the holder used in this loop is
                    // not the one placed in the cache.
                    if (bitmap != null) {
                        cacheBitmap(url, bitmap);
                        pendingPhoto.mTrackerInfo.setWidth(bitmap.getWidth());
                        pendingPhoto.mTrackerInfo.setHeight(bitmap.getHeight());
                    }

                    holder.timeStamp = System.currentTimeMillis();

                    // ERROR only when all three tries returned null. A null result after an early
                    // stop, for example because the view changed, is marked LOADED, and the
                    // main-thread task then asks for the image again.
                    if (attempTimes >= 3 && bitmap == null) {
                        holder.state = BitmapHolder.ERROR;
                        pendingPhoto.mTrackerInfo.setSuccess(false);
                    } else {
                        holder.state = BitmapHolder.LOADED;
                        pendingPhoto.mTrackerInfo.setSuccess(true);
                    }
                    // Elapsed time from the request's creation to now.
                    pendingPhoto.mTrackerInfo.setTime(holder.timeStamp - pendingPhoto.mStartTime);
                    ScrawlerManager.trackImageLoaderInfo(pendingPhoto.mTrackerInfo);
                    // Rechecked after loading: the result is delivered only if the view is alive,
                    // still shows this URL and the worker was not stopped.
                    loaded = checkIsSameView(pendingPhoto);
                    final ImageCachable imageCachable = pendingPhoto.imageView
                            .get();
                    if (loaded && imageCachable != null && stop != true) {
                        final Bitmap finalBitmap = bitmap;
                        final BitmapHolder bitmapHolder = holder;
                        final String photoUrl = pendingPhoto.url;
                        final int pendingPriority = pendingPhoto.priority;
                        // Posted to the main thread because setBitmap and onFail touch the view.
                        mMainThreadHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (bitmapHolder.state != BitmapHolder.ERROR
                                        && finalBitmap != null) {
                                    imageCachable.setBitmap(finalBitmap, false, photoUrl);
                                }
                                // A null bitmap resets the state to NEEDED in both branches. ERROR
                                // reports failure to the view, while any other state sends the
                                // request back through loadPhoto.
                                if (finalBitmap == null) {
                                    if (bitmapHolder.state == BitmapHolder.ERROR) {
                                        imageCachable.onFail(photoUrl);
                                        bitmapHolder.state = BitmapHolder.NEEDED;
                                    } else {
                                        bitmapHolder.state = BitmapHolder.NEEDED;
                                        reLoadPhoto(imageCachable, photoUrl, pendingPriority);
                                    }
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    // Any exception is logged and the loop continues; only the stop flag ends it.
                    e.printStackTrace();
                }
            }
        }

        /**
         * Read by run at the top of each loop and at each retry.
         */
        public void setStop(boolean stop) {
            this.stop = stop;
        }
    }

    /**
     * Periodic sweep on the main thread. It removes LOADED entries untouched for more than 60 s
     * and runs again 50 s later. An entry last read at t = 0 survives the sweep at 50 s (50000 ms
     * is not over 60000) and is removed at 100 s. Entries in other states are not removed here.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            long curTimeStamp = System.currentTimeMillis();


            boolean needGc = false;
            Collection<String> keySet = mBitmapCache.keys();
            for (String key : keySet) {
                Object object = mBitmapCache.get(key);
                if (object instanceof BitmapHolder) {
                    BitmapHolder bitmapHolder = (BitmapHolder) object;
                    if (bitmapHolder != null) {
                        if (bitmapHolder.state == BitmapHolder.LOADED) {
                            if (curTimeStamp - bitmapHolder.timeStamp > 60 * 1000) {
                                mBitmapCache.remove(key);
                                if (DEBUG)
                                    LogUtil.d(LOG_TAG, "removed not used cache:" + key);
                                needGc = true;
                            }
                        }
                    }
                }

            }
            if (needGc)
                System.gc();
            mMainThreadHandler.postDelayed(this, 50 * 1000);
        }
    };

    /**
     * True only when the view is still alive and its current URL equals the request's URL, meaning
     * it has not been rebound.
     */
    private boolean checkIsSameView(PendingPhoto pendingPhoto) {
        return pendingPhoto != null && pendingPhoto.imageView != null
                && pendingPhoto.imageView.get() != null
                && pendingPhoto.url.equals(pendingPhoto.imageView.get().getUrl());
    }

    /**
     * The gallery prefix is removed first. For anything but LOCAL, the view's download URL
     * replaces the request URL, and the view's getCacheUrl gives the disk file. A request with no
     * urlType falls through to the HTTP branch.
     */
    private Bitmap loadBitmap(String url, PendingPhoto pendingPhoto) {
        url = url.replace(ImageLoader.PREFIX_GALLERY, "");
        ImageCachable imageCachable = pendingPhoto.imageView.get();
        if (imageCachable == null) {
            return null;
        }
        if (pendingPhoto.urlType != UrlType.LOCAL) {
            url = imageCachable.getDownLoadUrl();
        }
        String file = imageCachable.getCacheUrl(url);
        long start = System.currentTimeMillis();
        Bitmap bitmap = null;
        if(pendingPhoto.urlType == UrlType.LOCAL){
            bitmap = getBitmapFromFileCache(url, imageCachable, pendingPhoto);
            pendingPhoto.mTrackerInfo.setDecodeTime(System.currentTimeMillis() - start);
        } else if(pendingPhoto.urlType == UrlType.CACHE){
            bitmap = getLocalBitmap(file, imageCachable, pendingPhoto);
            pendingPhoto.mTrackerInfo.setDecodeTime(System.currentTimeMillis() - start);
        }else{
            bitmap = getHttpBitmap(url, imageCachable, pendingPhoto, file);
        }
        return bitmap;
    }

    private enum UrlType {LOCAL, CACHE, HTTP}

    /**
     * Runs on PendWorkThread. A local path gives LOCAL. Otherwise the view's cache file decides:
     * present and non-empty gives CACHE, else HTTP. A collected view gives LOCAL, and the worker
     * then returns null for it.
     */
    private UrlType isDiskExist(String url, PendingPhoto pendingPhoto){
        url = url.replace(ImageLoader.PREFIX_GALLERY, "");
        ImageCachable imageCachable = pendingPhoto.imageView.get();
        if (imageCachable == null) {
            return UrlType.LOCAL;
        }
        boolean isLocalFile = isLocalFile(url);
        if(!isLocalFile){
            UrlType type = UrlType.HTTP;
            url = imageCachable.getDownLoadUrl();
            String file = imageCachable.getCacheUrl(url);
            File f = new File(file);
            if(f.exists() && f.length() != 0){
                type = UrlType.CACHE;
            }
            return type;
        } else {
            return UrlType.LOCAL;
        }
    }

    /**
     * Records the file size for tracking when the path is a file, and leaves decoding to the
     * view's reSizeBitmap within the request's width and height bounds.
     */
    private Bitmap getBitmapFromFileCache(String url, ImageCachable imageCachable, PendingPhoto pendingPhoto) {
        File file = new File(url);
        if (file.exists() && file.isFile()) {
            long size = file.length();
            pendingPhoto.mTrackerInfo.setSize(size);
        }
        return imageCachable.reSizeBitmap(url, pendingPhoto.maxWidth, pendingPhoto.maxHeight);
    }

    /**
     * True when the URL contains the external storage path anywhere, or when it names an existing
     * file or directory.
     */
    private boolean isLocalFile(String url){
        if (url.contains(SD_CARD_PATH)){
            return true;
        }

        File f = new File(url);
        if (f.exists()) {
            return true;
        }

        return false;
    }

    /**
     * Same as getBitmapFromFileCache, but for the view's cache file instead of the request URL.
     */
    private Bitmap getLocalBitmap(String file, ImageCachable imageCachable, PendingPhoto pendingPhoto) {
        File cacheFile = new File(file);
        if (cacheFile.exists() && cacheFile.isFile()) {
            long size = cacheFile.length();
            pendingPhoto.mTrackerInfo.setSize(size);
        }

        return imageCachable.reSizeBitmap(file, pendingPhoto.maxWidth, pendingPhoto.maxHeight);

    }

    /**
     * Downloads into the cache file, then decodes it. Request time covers connecting, redirects
     * and writing to disk; decode time is recorded separately.
     */
    private Bitmap getHttpBitmap(String url, ImageCachable imageCachable,
                                 PendingPhoto pendingPhoto, String file) {
        if (DEBUG) {
            LogUtil.d(LOG_TAG, "downLoad from http:" + url + "; image cachable tag: " + imageCachable.getTag());
        }

        Bitmap bitmap = null;
        File cacheFile = new File(file);
        long start = System.currentTimeMillis();
        boolean loaded  = downLoadCacheFile(url, imageCachable, cacheFile, pendingPhoto);
        pendingPhoto.mTrackerInfo.setRequestTime(System.currentTimeMillis() - start);
        if (loaded) {
            start = System.currentTimeMillis();
            bitmap = getBitmapFromFileCache(file, imageCachable, pendingPhoto);
            pendingPhoto.mTrackerInfo.setDecodeTime(System.currentTimeMillis() - start);
        }

        return bitmap;
    }

    /**
     * Used by both the workers and the blocking loaders, where pendingPhoto and imageCachable are
     * null. Every failure returns false after an optional report to the tracking listener; nothing
     * is thrown.
     */
    private boolean downLoadCacheFile(String url, ImageCachable imageCachable, File cacheFile, PendingPhoto pendingPhoto) {
        int attempTimes = 0;
        InputStream inputStream = null;
        IImageDownLoadWorker imageDownLoadWorker = null;

        try {
            if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
                if (mNetworkTrackListener != null) {
                    mNetworkTrackListener.trackUrlNoScheme(url);
                }
                url = "http:" + url;
            }

            // 若https地址白名单里包含host，则强制替换为https加载图片
            if (NetHttpsConfigUtil.isEnableHttps()) {
                URL myFileUrl = new URL(url);

                for (String host : NetHttpsConfigUtil.getHttpsWhiteList()) {
                    if (!url.startsWith("https") && myFileUrl.getHost().endsWith(host)){
                        url = url.replaceFirst("http", "https");
                        break;
                    }
                }
            }

            imageDownLoadWorker = workBuilder.build(url);
            imageDownLoadWorker.connect();
            int resCode = imageDownLoadWorker.getResponseCode();
            // The tracker keeps the first response code, not the code after redirects.
            if (pendingPhoto != null) {
                pendingPhoto.mTrackerInfo.setResponseCode(resCode);
            }
            int urlRedirectTimes = 0;
            // Follows 301 and 302. Three redirects are followed; a fourth throws. The location
            // header is read before the old connection is closed, and an empty location also
            // throws.
            while (resCode == HttpURLConnection.HTTP_MOVED_TEMP || resCode == HttpURLConnection.HTTP_MOVED_PERM) {
                if (urlRedirectTimes >= MAX_ATTEMPT_LOAD_TIMES) {
                    throw new IOException("image url redirect count more than " + MAX_ATTEMPT_LOAD_TIMES);
                }

                String urlRedirect = imageDownLoadWorker.getHeaderField("location");
                if (imageDownLoadWorker != null) {
                    try {
                        imageDownLoadWorker.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(urlRedirect)) {
                    imageDownLoadWorker = workBuilder.build(urlRedirect);
                    imageDownLoadWorker.connect();
                    resCode = imageDownLoadWorker.getResponseCode();
                    urlRedirectTimes++;
                } else {
                    throw new IOException("image url redirect without location");
                }
            }

            // A non-200 status returns false; the finally block still disconnects.
            if (resCode == HttpURLConnection.HTTP_OK) {
                inputStream = imageDownLoadWorker.getInputStream();
            } else {
                return false;
            }
            if (inputStream != null) {
                return saveBitmapToLocalCache(inputStream, null, cacheFile, imageCachable, url);
            }
        } catch (EOFException e) {
            // End-of-stream and socket errors are both reported as connection errors.
            if (mNetworkTrackListener != null) {
                mNetworkTrackListener.trackConnectError(url, e.getMessage());
            }
            Log.e(LOG_TAG, e.toString());
            return false;
        } catch (SocketException e) {
            if (mNetworkTrackListener != null) {
                mNetworkTrackListener.trackConnectError(url, e.getMessage());
            }
            Log.e(LOG_TAG, e.toString());
            return false;
        } catch (IOException e) {
            if (attempTimes >= MAX_LOAD_NUMBER && e instanceof UnknownHostException) {

            }
            Log.e(LOG_TAG, e.toString());
            if (mNetworkTrackListener != null) {
                mNetworkTrackListener.trackConnectError(url, e.getMessage());
            }
            return false;
        } catch (OutOfMemoryError e) {
            // Empties the memory cache and pauses 200 ms before reporting, giving the collector a
            // chance to run.
            requestLowMemory();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e1) {
            }
            if (mNetworkTrackListener != null) {
                mNetworkTrackListener.trackConnectError(url, e.getMessage());
            }
            return false;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.toString());
            if (mNetworkTrackListener != null) {
                mNetworkTrackListener.trackConnectError(url, e.getMessage());
            }
            return false;
        } finally {
            // Closes the stream and disconnects whichever connection is current, including one
            // opened by a redirect.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (imageDownLoadWorker != null) {
                try {
                    imageDownLoadWorker.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Writes either the raw stream or a compressed bitmap to a temporary sibling file, then
     * renames it onto the target, so readers of the target path do not see a half-written file.
     * Write errors are caught and give false.
     */
    private boolean saveBitmapToLocalCache(InputStream inputStream,
                                           Bitmap bitmap, File file, ImageCachable imageCachable, String url) throws IOException {
        boolean result = false;
        if (inputStream == null && bitmap == null) {
            return false;
        }
        OutputStream outStream = null;
        try {
            // The temporary path is the target path plus ".t", for example "a.jpg" becomes
            // "a.jpg.t".
            File tmpFile = new SpaceGuaranteeFile(file.getPath() + ".t");
            File tmpFileParent = tmpFile.getParentFile();
            if (!tmpFileParent.exists())
                tmpFileParent.mkdirs();
            tmpFile.createNewFile();
            if (inputStream != null) {
                outStream = new BufferedOutputStream(new FileOutputStream(tmpFile), 8192);
                byte[] buffer = new byte[4096];
                int len = -1;
                while ((len = inputStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
            } else if (bitmap != null) {
                outStream = new FileOutputStream(tmpFile);
                // A URL ending in .png, in any case, is compressed as PNG; anything else as JPEG,
                // both with quality 80.
                if (!TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                }
            } else {
                return false;
            }

            // Flushed and closed before the length check so that buffered bytes are counted.
            outStream.flush();
            outStream.close();
            if (tmpFile.exists()) {
                // An empty download is deleted instead of being renamed, so CACHE classification
                // never sees a zero-length file.
                if (tmpFile.length() == 0) {
                    tmpFile.delete();
                    result = false;
                } else {
                    tmpFile.renameTo(file);
                    result = true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if (outStream != null) {
                outStream.close();
            }
        }

        return result;
    }

    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    /**
     * Single thread that moves requests from the intake queue to the local or HTTP queue after
     * checking the disk. Pausing uses wait and notify on this thread object.
     */
    class PendWorkThread extends Thread {
        private boolean isPause = false;

        public PendWorkThread(String name) {
            super(name);
        }

        /**
         * The flag is cleared before notify, so the woken loop sees it false and goes on.
         */
        public void onResume() {
            this.isPause = false;
            synchronized (this) {
                notify();
            }
        }

        /**
         * Sets the flag; the thread finishes its current request and blocks at the top of the next
         * loop.
         */
        public void onPause() {
            this.isPause = true;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {

                synchronized (this) {
                    // The loop rechecks the flag after each wake-up and waits again while it is
                    // still set.
                    while (isPause) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    PendingPhoto pendingPhoto = mBlockingQueue.take();
                    String url = pendingPhoto.url;
                    // Classification touches the disk, which is why it runs here and not in
                    // loadPhoto.
                    pendingPhoto.urlType = isDiskExist(url, pendingPhoto);
                    // LOCAL and CACHE requests go to the local workers; only HTTP requests go to
                    // the download workers.
                    if(UrlType.HTTP != pendingPhoto.urlType){
                        mLocalPriorityBlockingQueue.offer(pendingPhoto);
                    } else {
                        mPriorityBlockingQueue.offer(pendingPhoto);
                    }
                } catch (InterruptedException e) {
                    // An interrupt drops every request still in the intake queue.
                    e.printStackTrace();
                    mBlockingQueue.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
