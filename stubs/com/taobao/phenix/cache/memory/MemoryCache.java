// Stand-in for the Phenix image SDK, which no registry serves: its memory cache of decoded images,
// bounded by bytes, least recently used first out.
package com.taobao.phenix.cache.memory;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCache {
    private final LruCache<String, Bitmap> mCache;

    public MemoryCache(int maxBytes) {
        mCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap get(String key) {
        Bitmap bitmap = mCache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            mCache.remove(key);
            return null;
        }
        return bitmap;
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mCache.put(key, bitmap);
        }
    }

    public void trimTo(int maxBytes) {
        mCache.trimToSize(maxBytes);
    }
}
