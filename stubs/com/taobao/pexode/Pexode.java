// Stand-in for the Pexode decoder SDK, which no registry serves: decodes with the platform's
// BitmapFactory, scaled down by a power of two to the size asked for, using buffers from the pool.
package com.taobao.pexode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.pexode.mimetype.MimeType;
import com.taobao.phenix.bytes.BytesPool;

public class Pexode {
    private static final int TEMP_STORAGE = 16 * 1024;

    private static volatile BytesPool sBytesPool;

    public static void setBytesPool(BytesPool bytesPool) {
        sBytesPool = bytesPool;
    }

    public static void prepare(Context context) {
    }

    /** WebP decodes on API 14 and later, WebP with alpha on API 18 and later. */
    public static boolean canSupport(MimeType mimeType) {
        if (mimeType == DefaultMimeTypes.WEBP) {
            return Build.VERSION.SDK_INT >= 14;
        }
        if (mimeType == DefaultMimeTypes.WEBP_A) {
            return Build.VERSION.SDK_INT >= 18;
        }
        return false;
    }

    /**
     * Decodes data; a positive maxWidth and maxHeight make it scale down by powers of two while both
     * sides stay at least that large. Returns null when data is no image.
     */
    public static Bitmap decode(byte[] data, int length, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = PexodeOptions.CONFIG;
        BytesPool pool = sBytesPool;
        byte[] temp = pool != null ? pool.take(TEMP_STORAGE) : null;
        options.inTempStorage = temp;
        try {
            return BitmapFactory.decodeByteArray(data, 0, length, options);
        } finally {
            if (pool != null) {
                pool.offer(temp);
            }
        }
    }
}
