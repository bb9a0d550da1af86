/*
 * Loads a bitmap from the app's assets by path on a background AsyncTask. It first checks the
 * shared MemoryCache under the same key and stores any newly decoded bitmap there. It then reports
 * start, success or failure through a Callback on the main thread. The ImageView overloads wrap a
 * Callback that sets the bitmap on the view. currentKey and callback are instance fields the task
 * reads, so starting a load for a new key cancels a running task and replaces both.
 */
package com.alibaba.intl.android.picture.cache;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nirvana.core.cache.MemoryCache;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.R;
import com.alibaba.intl.android.picture.model.BitmapWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public class AssetImageLoader {
    private LoadEmptyViewImageTask loadTask;
    private Callback callback;
    private String currentKey;
    private AssetManager assetMgr;
    private Context context;
    private Executor executor;

    public AssetImageLoader(Context context) {
        super();
        this.context = context;
        this.assetMgr = context.getAssets();
    }

    public static AssetImageLoader with(Context context) {
        AssetImageLoader emptyViewImageLoader = new AssetImageLoader(context);
        return emptyViewImageLoader;
    }

    /**
     * When isNeedCheckPath is true, the bitmap is not applied if the view's R.id.url tag equals
     * "bitmap"; any other tag, or no tag, lets it through.
     */
    public void load(String key, ImageView iv, final boolean isNeedCheckPath) {
        Callback callback = new Callback() {

            @Override
            public void onStart(String key) {

            }

            @Override
            public void onSuccess(String key, Bitmap b) {
                if (!isNeedCheckPath ||
                        iv.getTag(R.id.url) == null ||
                        !"bitmap".equals((String) iv.getTag
                                (R.id.url))) {
                    iv.setImageBitmap(b);
                }
            }

            @Override
            public void onFailure(String key) {

            }
        };
        this.load(key, callback);
    }

    public void load(String key, final ImageView iv) {

        Callback callback = new Callback() {

            @Override
            public void onSuccess(String key, Bitmap b) {
                iv.setImageBitmap(b);
            }

            @Override
            public void onStart(String key) {

            }

            @Override
            public void onFailure(String key) {

            }
        };
        this.load(key, callback);
    }

    public void load(String key, Callback callback) {
        if (!TextUtils.isEmpty(key)) {
            // A running task for the same key is left alone and this call returns, so its callback
            // argument is discarded and the earlier callback receives the result. A different key
            // cancels the running task.
            if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                if (key.equals(currentKey)) {
                    return;
                } else {
                    loadTask.cancel(true);
                }
            }
            // The task reads these fields rather than execute arguments, so they must be set
            // before it starts.
            this.currentKey = key;
            this.callback = callback;
            loadTask = new LoadEmptyViewImageTask();
            // Uses the executor only when one is set and executeOnExecutor exists on the platform;
            // otherwise it falls back to AsyncTask's default execute.
            if (executor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                loadTask.executeOnExecutor(executor);
            } else {
                loadTask.execute();
            }
        }
    }

    private class LoadEmptyViewImageTask extends AsyncTask<String, Integer, BitmapWrapper> {
        private int retryTime = 0;

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onStart(currentKey);
            }
        }

        @Override
        protected BitmapWrapper doInBackground(String... params) {
            // Reads the key from the loader's currentKey, because params is empty.
            String key = currentKey;
            BitmapWrapper bm = (BitmapWrapper) MemoryCache.getInstance().get(key);
            if (bm == null) {
                Bitmap b = loadBitmap(key);
                if (b != null) {
                    bm = new BitmapWrapper(b);
                    // Only successful decodes are cached, so an asset that failed is tried again
                    // on the next load.
                    MemoryCache.getInstance().put(key, bm);
                }
            }
            return bm;
        }

        @Override
        protected void onPostExecute(BitmapWrapper bm) {
            // Results are dropped if the task was cancelled, the context is null, or the context
            // is a finishing Activity. Otherwise a null wrapper or a null bitmap means onFailure.
            if (!isCancelled() && context != null && !(context instanceof Activity && (
                    (Activity) context).isFinishing())) {
                if (callback != null) {
                    if (bm == null || bm.getBitmap() == null) {
                        callback.onFailure(currentKey);
                    } else {
                        callback.onSuccess(currentKey, bm.getBitmap());
                    }
                }
            }
        }

        /**
         * Each IO or out-of-memory failure retries while retryTime is 0 or 1, so one task makes up
         * to three attempts; the counter is per task and shared by both error kinds. On
         * OutOfMemoryError it first asks ImageLoader to free memory and waits 100 ms.
         */
        private Bitmap loadBitmap(String path) {
            Bitmap sourceBg = null;
            InputStream is = null;
            try {
                is = assetMgr.open(path);
                sourceBg = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
                if (!isCancelled() && retryTime <= 1) {
                    retryTime++;
                    sourceBg = loadBitmap(path);
                }
            } catch (OutOfMemoryError error) {
                ImageLoader.getInstance(context).requestLowMemory();
                SystemClock.sleep(100);
                if (!isCancelled() && retryTime <= 1) {
                    retryTime++;
                    sourceBg = loadBitmap(path);
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return sourceBg;
        }
    }

    public interface Callback {
        public void onSuccess(String key, Bitmap b);

        public void onFailure(String key);

        public void onStart(String key);
    }
}
