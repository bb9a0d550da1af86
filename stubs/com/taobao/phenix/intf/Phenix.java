// Stand-in for the Phenix image SDK, which no registry serves: loads images for real (http(s)
// through the app's HttpLoader or its own, files, content URIs, app resources, data URIs), decodes
// them with BitmapFactory, keeps them in a memory cache and, once set up, a disk cache, and shows
// them in the caller's ImageView or hands them to its listeners. See PhenixCreator.
package com.taobao.phenix.intf;

import android.content.Context;

import com.taobao.phenix.builder.BytesPoolBuilder;
import com.taobao.phenix.builder.HttpLoaderBuilder;
import com.taobao.phenix.builder.MemCacheBuilder;
import com.taobao.phenix.cache.CacheKeyInspector;
import com.taobao.phenix.cache.memory.MemoryCache;
import com.taobao.phenix.loader.network.DefaultHttpLoader;
import com.taobao.phenix.loader.network.HttpLoader;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Phenix {
    private static final Phenix sInstance = new Phenix();

    private volatile Context mContext;
    private volatile CacheKeyInspector mCacheKeyInspector;
    private volatile boolean mDiskCache;
    private volatile boolean mSkipGenericTypeCheck;
    private final HttpLoaderBuilder mHttpLoaderBuilder = new HttpLoaderBuilder();
    private final BytesPoolBuilder mBytesPoolBuilder = new BytesPoolBuilder();
    private final MemCacheBuilder mMemCacheBuilder =
            new MemCacheBuilder(new MemoryCache((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)));
    private final HttpLoader mDefaultLoader = new DefaultHttpLoader();
    final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Phenix");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Phenix() {
    }

    public static Phenix instance() {
        return sInstance;
    }

    public Phenix with(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            mContext = app != null ? app : context;
        }
        return this;
    }

    public Phenix skipGenericTypeCheck(boolean skip) {
        mSkipGenericTypeCheck = skip;
        return this;
    }

    public HttpLoaderBuilder httpLoaderBuilder() {
        return mHttpLoaderBuilder;
    }

    public BytesPoolBuilder bytesPoolBuilder() {
        return mBytesPoolBuilder;
    }

    public MemCacheBuilder memCacheBuilder() {
        return mMemCacheBuilder;
    }

    public void setCacheKeyInspector(CacheKeyInspector inspector) {
        mCacheKeyInspector = inspector;
    }

    public Phenix build() {
        return this;
    }

    /** Loaded http(s) images are kept in the folder "phenix" of the app's cache folder. */
    public void enableDiskCache() {
        mDiskCache = true;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(this, url);
    }

    public boolean cancel(PhenixTicket ticket) {
        if (ticket == null || ticket.isDone()) {
            return false;
        }
        ticket.cancel();
        return true;
    }

    Context context() {
        return mContext;
    }

    CacheKeyInspector cacheKeyInspector() {
        return mCacheKeyInspector;
    }

    MemoryCache memoryCache() {
        return mMemCacheBuilder.build();
    }

    HttpLoader httpLoader() {
        HttpLoader loader = mHttpLoaderBuilder.build();
        return loader != null ? loader : mDefaultLoader;
    }

    /** The disk cache folder, or null while none is set up. */
    File diskCacheDir() {
        Context context = mContext;
        if (!mDiskCache || context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "phenix");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
