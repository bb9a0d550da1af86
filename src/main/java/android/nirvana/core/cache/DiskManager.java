/*
 * Keeps one lazily opened SimpleDiskLruCache for each registered file type, each in a subdirectory
 * of a shared base directory. Callers set the base directory, then register each type with a size
 * limit. createFile and getFile then open the type's cache on first use. createFile streams input
 * into a cache editor, reports the running byte count to an optional callback, commits, and
 * returns the stored file's location. getFile builds that location from a generated file name and
 * falls back to a ".0" suffixed name when the plain one is absent.
 */
package android.nirvana.core.cache;

import android.annotation.SuppressLint;
import android.nirvana.core.cache.core.disk.SimpleDiskLruCache;
import android.nirvana.core.cache.name.FileNameGenerator;
import android.nirvana.core.cache.name.MD5Generator;
import android.nirvana.core.cache.utils.IOUtils;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class DiskManager {

    private static DiskManager diskManager;

    private File baseDir = null;
    private FileNameGenerator defaultFileNameGenerator = new MD5Generator();
    /**
     * Maps a file type to its size limit and its cache, which stays null until
     * getSimpleDiskLruCache first opens it.
     */
    private HashMap<String, SimpleDiskLruCacheInfo> fileTypeMap = new HashMap<String, SimpleDiskLruCacheInfo>();

    private DiskManager() {
    }

    public synchronized static DiskManager getInstance() {
        if (diskManager == null) {
            diskManager = new DiskManager();
        }

        return diskManager;
    }

    /**
     * An existing path that is not a directory throws IllegalArgumentException. A missing
     * directory is created, and if that fails IllegalAccessError is thrown.
     */
    public void setBaseDir(String path) {
        baseDir = new File(path);
        if (baseDir.exists()) {
            if (!baseDir.isDirectory()) {
                throw new IllegalArgumentException(path + " must be a directory");
            }
        } else {
            boolean createSuccess = baseDir.mkdirs();
            if (!createSuccess) {
                throw new IllegalAccessError("cannot create directory at " + path);
            }
        }

        this.baseDir = new File(path);
    }

    /**
     * Registering a type again replaces its entry, so that type's cache is opened again on its
     * next use.
     */
    public void registerFileType(String fileType, int diskCacheLimitSize) throws IOException {
        SimpleDiskLruCacheInfo mSimpleDiskLruCacheInfo = new SimpleDiskLruCacheInfo(null, fileType, diskCacheLimitSize);
        fileTypeMap.put(fileType, mSimpleDiskLruCacheInfo);
    }

    public List<String> getRegistedFileType() {
        return new ArrayList<String>(fileTypeMap.keySet());
    }

    public File createFile(String fileType, String fileName, InputStream fis) throws IOException {
        return createFile(fileType, fileName, fis, null);
    }

    public File createFile(String fileType, String fileName, InputStream fis, FileNameGenerator fileNameGenerator) throws IOException {
        return createFile(fileType, fileName, fis, fileNameGenerator, null);
    }

    @SuppressLint("NewApi")
    public File createFile(String fileType, String fileName, InputStream input, FileNameGenerator fileNameGenerator, Callback callback) throws IOException {
        SimpleDiskLruCache mSimpleDiskLruCache = getSimpleDiskLruCache(fileType);
        // With no generator given, names are MD5Generator output.
        fileNameGenerator = fileNameGenerator == null ? defaultFileNameGenerator : fileNameGenerator;
        String fileNameGenerated = fileNameGenerator.generate(fileName);

        SimpleDiskLruCache.Editor editor = mSimpleDiskLruCache.edit(fileNameGenerated);
        OutputStream output = editor.newOutputStream();
        int count = 0, bufferSize = 1024 * 8;
        long bytesTotal = 0;
        byte bytes[] = new byte[bufferSize];
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(input);
            bos = new BufferedOutputStream(output);
            // With full reads, a 20000-byte input gives callbacks with totals of 8192, 16384 and
            // 20000.
            while ((count = bis.read(bytes)) > 0) {
                bos.write(bytes, 0, count);
                bytesTotal += count;
                if (callback != null) {
                    callback.onUpdate(this, fileName, bytesTotal);
                }
            }
            bos.flush();
            // The commit comes before the lookup, and the lookup uses the same generator, so it
            // resolves to the name just written.
            editor.commit();
            return getFile(fileType, fileName, fileNameGenerator);
        } catch (IOException exception) {
            // The entry is aborted before rethrowing. The IOException constructor that takes a
            // cause exists only above SDK 8, which is why this branch and the NewApi suppression
            // exist.
            editor.abort();
            if (Build.VERSION.SDK_INT > 8) {
                throw new IOException("create file failed for " + fileName, exception);
            } else {
                throw exception;
            }
        } finally {
            // Closing the buffered streams also closes the editor's output and the caller's input
            // stream.
            IOUtils.closeStream(bos);
            IOUtils.closeStream(bis);
        }
    }

    /**
     * With the default generator, a generated name "abc" is looked up as dir/abc, then as
     * dir/abc.0 if the first does not exist.
     */
    public File getFile(String fileType, String uri) {
        File file = getFile(fileType, uri, defaultFileNameGenerator);
        if (file == null || !file.exists()) {
            file = getOldFile(fileType, uri, defaultFileNameGenerator);
        }

        return file;
    }

    /**
     * Builds a path only; the existence of the ".0" file is not checked.
     */
    private File getOldFile(String fileType, String uri, FileNameGenerator fileNameGenerator) {
        SimpleDiskLruCache mSimpleDiskLruCache = null;
        try {
            mSimpleDiskLruCache = getSimpleDiskLruCache(fileType);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns null when the type's cache cannot be opened.
        if (null == mSimpleDiskLruCache) {
            return null;
        }

        String fileName = fileNameGenerator.generate(uri);
        File file = new File(mSimpleDiskLruCache.getDirectory(), fileName + ".0");
        return file;
    }

    public File getFile(String fileType, String uri, FileNameGenerator fileNameGenerator) {
        SimpleDiskLruCache mSimpleDiskLruCache = null;
        try {
            mSimpleDiskLruCache = getSimpleDiskLruCache(fileType);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (null == mSimpleDiskLruCache) {
            return null;
        }

        // With a null generator the name is empty, so the path built is the cache directory
        // itself.
        String fileName = "";
        if (fileNameGenerator != null) {
            fileName = fileNameGenerator.generate(uri);
        }
        File file = new File(mSimpleDiskLruCache.getDirectory(), fileName);
        return file;
    }

    public String getFilePath(String fileType, String uri) {
        File file = getFile(fileType, uri);
        String path = file.getAbsolutePath();
        return path;
    }

    /**
     * Closes every cache opened so far, but the map entries and their cache references are kept.
     */
    public void close() {
        Collection<SimpleDiskLruCacheInfo> mInfos = fileTypeMap.values();
        for (SimpleDiskLruCacheInfo mSimpleDiskLruCacheInfo : mInfos) {
            IOUtils.closeStream(mSimpleDiskLruCacheInfo.mDiskLruCache);
        }
    }

    /**
     * Synchronized so that concurrent first uses of a type open its cache only once. The directory
     * is baseDir/fileType, with version 1, one value per entry and the registered size limit.
     */
    private SimpleDiskLruCache getSimpleDiskLruCache(String fileType) throws IOException {
        synchronized (this) {
            SimpleDiskLruCacheInfo mSimpleDiskLruCacheInfo = fileTypeMap.get(fileType);
            if (mSimpleDiskLruCacheInfo.mDiskLruCache == null) {
                File typeCachedFile = new File(baseDir, fileType);
                mSimpleDiskLruCacheInfo.mDiskLruCache = SimpleDiskLruCache.open(typeCachedFile, 1, 1, mSimpleDiskLruCacheInfo.mMaxSize);
            }

            return mSimpleDiskLruCacheInfo.mDiskLruCache;
        }
    }

    static class SimpleDiskLruCacheInfo {
        SimpleDiskLruCache mDiskLruCache;
        String mFileType;
        int mMaxSize;

        public SimpleDiskLruCacheInfo(SimpleDiskLruCache mDiskLruCache, String mFileType, int mMaxSize) {
            this.mDiskLruCache = mDiskLruCache;
            this.mFileType = mFileType;
            this.mMaxSize = mMaxSize;
        }
    }

    /**
     * Called after each chunk written by createFile, with the original file name and the total
     * bytes written so far.
     */
    public static interface Callback {
        void onUpdate(DiskManager diskManager, String input, long outputBytesTotal);
    }
}
