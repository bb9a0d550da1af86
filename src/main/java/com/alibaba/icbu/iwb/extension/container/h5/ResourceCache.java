package com.alibaba.icbu.iwb.extension.container.h5;

import android.util.LruCache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * H5 资源的内存缓存，按字节数计算容量，最久未用的先淘汰
 */
public class ResourceCache {

    private final LruCache<String, ResourceItem> mCache;

    /**
     * A size of 0 or less caches nothing.
     */
    public ResourceCache(int maxBytes) {
        mCache = maxBytes > 0 ? new LruCache<String, ResourceItem>(maxBytes) {
            @Override
            protected int sizeOf(String key, ResourceItem value) {
                return Math.max(1, value.mData.length);
            }
        } : null;
    }

    public ResourceItem get(String url) {
        return mCache == null || url == null ? null : mCache.get(url);
    }

    public void put(String url, ResourceItem item) {
        if (mCache != null && url != null && item != null) {
            mCache.put(url, item);
        }
    }

    public static class ResourceItem {
        private final byte[] mData;
        private final String mMimeType;
        private final String mEncoding;

        public ResourceItem(byte[] data, String mimeType, String encoding) {
            mData = data == null ? new byte[0] : data;
            mMimeType = mimeType;
            mEncoding = encoding;
        }

        public String getMimeType() {
            return mMimeType;
        }

        public String getEncoding() {
            return mEncoding;
        }

        /**
         * A new stream over the cached bytes on each call.
         */
        public InputStream getData() {
            return new ByteArrayInputStream(mData);
        }
    }
}
