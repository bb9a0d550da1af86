package android.nirvana.core.cache.core.disk;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A folder of files, one file per key under the key's own name, limited to maxSize bytes in all.
 * When a commit goes over the limit the least recently written files are deleted, never the one
 * just committed. Writes go to "key.tmp" first, so a reader never sees half a file.
 */
public class SimpleDiskLruCache implements Closeable {

    private static final String TMP_SUFFIX = ".tmp";

    private final File mDirectory;
    private final long mMaxSize;
    private long mSize;
    // access-ordered: oldest first
    private final LinkedHashMap<String, Long> mEntries = new LinkedHashMap<String, Long>(16, .75f, true);

    private SimpleDiskLruCache(File directory, long maxSize) {
        mDirectory = directory;
        mMaxSize = maxSize;
    }

    /**
     * Opens (and creates) the folder. Files already there count against the limit, oldest first.
     * Each entry holds one value; the app version is not stored.
     */
    public static SimpleDiskLruCache open(File directory, int appVersion, int valueCount, int maxSize) throws IOException {
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create directory " + directory);
        }
        if (!directory.isDirectory()) {
            throw new IOException(directory + " is not a directory");
        }
        SimpleDiskLruCache cache = new SimpleDiskLruCache(directory, maxSize);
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
                if (file.getName().endsWith(TMP_SUFFIX)) {
                    file.delete();
                } else if (file.isFile()) {
                    cache.mEntries.put(file.getName(), file.length());
                    cache.mSize += file.length();
                }
            }
        }
        return cache;
    }

    public File getDirectory() {
        return mDirectory;
    }

    public Editor edit(String key) throws IOException {
        return new Editor(key);
    }

    private synchronized void completeEdit(String key, File tmp) throws IOException {
        File target = new File(mDirectory, key);
        Long old = mEntries.remove(key);
        if (old != null) {
            mSize -= old;
        }
        if (target.exists() && !target.delete()) {
            tmp.delete();
            throw new IOException("cannot replace " + target);
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("cannot write " + target);
        }
        long length = target.length();
        mEntries.put(key, length);
        mSize += length;
        trimToSize(key);
    }

    private void trimToSize(String keep) {
        Iterator<Map.Entry<String, Long>> it = mEntries.entrySet().iterator();
        while (mSize > mMaxSize && it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if (entry.getKey().equals(keep)) {
                continue;
            }
            new File(mDirectory, entry.getKey()).delete();
            mSize -= entry.getValue();
            it.remove();
        }
    }

    @Override
    public void close() throws IOException {
    }

    public class Editor {
        private final String mKey;
        private final File mTmpFile;

        Editor(String key) {
            mKey = key;
            mTmpFile = new File(mDirectory, key + TMP_SUFFIX);
        }

        public OutputStream newOutputStream() throws IOException {
            return new FileOutputStream(mTmpFile);
        }

        /**
         * The stream must be flushed before; the caller closes it.
         */
        public void commit() throws IOException {
            completeEdit(mKey, mTmpFile);
        }

        public void abort() {
            mTmpFile.delete();
        }
    }
}
