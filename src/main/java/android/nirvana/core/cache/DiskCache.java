/*
 * Stores and reads byte streams on disk through a DiskCacheManager, first turning each caller key
 * into a file name with a FileNameGenerator. Every entry has exactly one value, at index 0,
 * because the Builder opens the manager with one value per entry. Writes go through an editor that
 * is committed on success and aborted on an IOException. Instances are made only through the
 * Builder.
 */
package android.nirvana.core.cache;

import android.nirvana.core.cache.core.disk.DiskCacheManager;
import android.nirvana.core.cache.core.impl.LimitedCache;
import android.nirvana.core.cache.name.FileNameGenerator;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <ul>
 * <li><strong>@description</strong>: 默认的DiskCache， 使用的filename是转化过的缓存url</li>
 * </ul>
 */
public class DiskCache implements Closeable {

    private final FileNameGenerator fileNameGenerator;
    private final DiskCacheManager  diskCache;

    private DiskCache(FileNameGenerator fileNameGenerator, DiskCacheManager diskLruCache) {
        this.fileNameGenerator = fileNameGenerator;
        this.diskCache = diskLruCache;
    }

    /**
     * Copies in chunks of up to 8192 bytes and stops when read returns 0 or -1. Neither stream is
     * closed here; the callers own them.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        int count;
        byte[] buffer = new byte[8192];
        while ((count = is.read(buffer)) > 0) {
            os.write(buffer, 0, count);
        }
        os.flush();
    }

    /**
     * The caller's input stream is left open. The output stream is closed before commit. On any
     * IOException while writing or committing, the edit is aborted and the exception is thrown
     * again.
     */
    public void put(String key, InputStream value) throws IOException {
        DiskCacheManager.Editor editor = diskCache.edit(fileNameGenerator.generate(key));
        try {
            OutputStream os = editor.newOutputStream(0);
            try {
                copyStream(value, os);
            } finally {
                os.close();
            }
            editor.commit();
        } catch (IOException e) {
            editor.abort();
            throw e;
        }
    }

    /**
     * Looks up the entry under the generated file name and returns a stream over its only value,
     * index 0.
     */
    public InputStream get(String key) throws IOException {
        DiskCacheManager.Snapshot snapshot = diskCache.get(fileNameGenerator.generate(key));
        return snapshot.getInputStream(0);
    }

    /**
     * An IOException from the manager is printed and not passed on.
     */
    public void remove(String key) {
        try {
            diskCache.remove(fileNameGenerator.generate(key));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean contains(String key) {
        return diskCache.contains(fileNameGenerator.generate(key));
    }

    /**
     * Closing errors are printed and not thrown.
     */
    @Override
    public void close() {
        try {
            diskCache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        private String            fileSavePath;
        private FileNameGenerator fileNameGenerator;
        private LimitedCache<String> limitedCache;

        /**
         * A null or empty path is rejected at once, not when build is called.
         */
        public Builder setSavePath(String fileSavePath) {
            if (TextUtils.isEmpty(fileSavePath)) {
                throw new IllegalArgumentException("path cannot be empty");
            }
            this.fileSavePath = fileSavePath;
            return this;
        }

        public Builder setFileNameGenerator(FileNameGenerator generator) {
            this.fileNameGenerator = generator;
            return this;
        }

        public Builder setCache(LimitedCache<String> cache) {
            this.limitedCache = cache;
            return this;
        }

        /**
         * Opens the cache directory with version 1 and one value per entry. If opening throws an
         * IOException, the error is printed and null is returned, so callers must check the
         * result.
         */
        public DiskCache build() {
            DiskCache diskCache = null;
            try {
                diskCache = new DiskCache(fileNameGenerator,
                        DiskCacheManager.open(new File(fileSavePath), limitedCache, 1, 1));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return diskCache;
        }
    }
}
