package android.nirvana.core.cache.core.disk;

import android.nirvana.core.cache.api.ISize;
import android.nirvana.core.cache.core.impl.LimitedCache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A folder of entries, each of valueCount values stored as "key.index" files. The LimitedCache
 * given to open() decides what stays: each committed entry is put into it with its size in bytes,
 * and the files of every key it has evicted are deleted. Without a LimitedCache nothing is evicted.
 */
public class DiskCacheManager implements Closeable {

    private static final String TMP_SUFFIX = ".tmp";

    private final File mDirectory;
    private final LimitedCache<String> mLimitedCache;
    private final int mValueCount;
    private final Set<String> mKeys = new HashSet<String>();

    private DiskCacheManager(File directory, LimitedCache<String> limitedCache, int valueCount) {
        mDirectory = directory;
        mLimitedCache = limitedCache;
        mValueCount = valueCount;
    }

    /**
     * Opens (and creates) the folder; entries already there are handed to the LimitedCache, oldest
     * first. The app version is not stored.
     */
    public static DiskCacheManager open(File directory, LimitedCache<String> limitedCache, int appVersion, int valueCount)
            throws IOException {
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create directory " + directory);
        }
        if (!directory.isDirectory()) {
            throw new IOException(directory + " is not a directory");
        }
        DiskCacheManager manager = new DiskCacheManager(directory, limitedCache, valueCount);
        File[] files = directory.listFiles();
        if (files != null) {
            List<File> list = new ArrayList<File>(Arrays.asList(files));
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    long d = f1.lastModified() - f2.lastModified();
                    return d < 0 ? -1 : (d > 0 ? 1 : 0);
                }
            });
            for (File file : list) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                if (name.endsWith(TMP_SUFFIX)) {
                    file.delete();
                } else if (dot > 0 && dot == name.length() - 2 && name.charAt(dot + 1) == '0') {
                    manager.onCommitted(name.substring(0, dot));
                }
            }
        }
        return manager;
    }

    private File getValueFile(String key, int index) {
        return new File(mDirectory, key + "." + index);
    }

    public Editor edit(String key) throws IOException {
        return new Editor(key);
    }

    /**
     * Throws FileNotFoundException when the key has no entry.
     */
    public synchronized Snapshot get(String key) throws IOException {
        if (!mKeys.contains(key)) {
            throw new FileNotFoundException("no entry for " + key);
        }
        if (mLimitedCache != null) {
            // a read counts as a use for an LRU limit
            mLimitedCache.get(key);
        }
        return new Snapshot(key);
    }

    public synchronized boolean contains(String key) {
        return mKeys.contains(key);
    }

    public synchronized void remove(String key) throws IOException {
        if (mLimitedCache != null) {
            mLimitedCache.remove(key);
        }
        deleteEntry(key);
    }

    private void deleteEntry(String key) throws IOException {
        mKeys.remove(key);
        for (int i = 0; i < mValueCount; i++) {
            File file = getValueFile(key, i);
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot delete " + file);
            }
        }
    }

    private synchronized void completeEdit(String key) throws IOException {
        for (int i = 0; i < mValueCount; i++) {
            File tmp = getValueFile(key, i);
            tmp = new File(tmp.getPath() + TMP_SUFFIX);
            if (!tmp.exists()) {
                continue;
            }
            File target = getValueFile(key, i);
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        }
        onCommitted(key);
    }

    private void onCommitted(String key) throws IOException {
        mKeys.add(key);
        if (mLimitedCache == null) {
            return;
        }
        long bytes = 0;
        for (int i = 0; i < mValueCount; i++) {
            bytes += getValueFile(key, i).length();
        }
        final int size = (int) Math.min(bytes, Integer.MAX_VALUE);
        boolean kept = mLimitedCache.put(key, new ISize() {
            @Override
            public int getSize() {
                return size;
            }
        });
        if (!kept) {
            deleteEntry(key);
        }
        // the limited cache evicts by itself; its evicted keys lose their files here
        for (String stored : new ArrayList<String>(mKeys)) {
            if (!mLimitedCache.contains(stored)) {
                deleteEntry(stored);
            }
        }
    }

    @Override
    public void close() throws IOException {
    }

    public class Editor {
        private final String mKey;

        Editor(String key) {
            mKey = key;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            if (index < 0 || index >= mValueCount) {
                throw new IllegalArgumentException("index " + index + " out of " + mValueCount);
            }
            return new FileOutputStream(new File(getValueFile(mKey, index).getPath() + TMP_SUFFIX));
        }

        public void commit() throws IOException {
            completeEdit(mKey);
        }

        public void abort() {
            for (int i = 0; i < mValueCount; i++) {
                new File(getValueFile(mKey, i).getPath() + TMP_SUFFIX).delete();
            }
        }
    }

    public class Snapshot {
        private final String mKey;

        Snapshot(String key) {
            mKey = key;
        }

        public InputStream getInputStream(int index) throws IOException {
            return new FileInputStream(getValueFile(mKey, index));
        }
    }
}
