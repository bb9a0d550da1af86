/*
 * Resolves app cache and temp directories, creates and deletes files and directories, and reports
 * file and volume sizes and file-name extensions. Directory lookups go through Platform's context
 * and prefer the external cache when external storage is mounted; getCacheDir falls back to the
 * internal cache otherwise. The temp helpers build on getCacheDir and create their single
 * subdirectory on demand. Failures are reported through return values (false, 0, null or an empty
 * string) rather than exceptions.
 */
package com.obravex.baseutil.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.obravex.baseutil.Platform;
import com.obravex.common.log.LiteLogger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class FileUtils {

    private static final String TAG = "FileUtils";

    private static final String DIR_NAME_FILE = "file";
    private static final String DIR_NAME_MEDIA = "media";

    /**
     * Binary unit factors: MB_BYTES is 1024 × 1024 and GB_BYTES is 1024³, which still fits in an
     * int.
     */
    public final static int KB_BYTES = 1024;
    public final static int MB_BYTES = 1048576;
    public final static int GB_BYTES = 1073741824;
    public final static int MB_KBYTES = 1024;
    public final static int GB_KBYTES = 1048576;
    public final static int GB_MBYTES = 1024;
    private static final char PATH_SEPATATOR = '/';
    private static final char EXTENSION_SEPARATOR = '.';

    public static File getExternalCacheDir() {
        Context context = Platform.getContext();
        // Unlike getCacheDir, there is no internal fallback: null is returned when external
        // storage is not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
    }

    /**
     * 获取缓存目录
     */
    public static File getCacheDir() {
        Context context = Platform.getContext();
        File cacheDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : context.getCacheDir();
        return cacheDir;
    }

    /**
     * 删除缓存目录
     */
    public static void deleteCache(Context context) {
        File file = context.getCacheDir();
        if (file != null && file.isDirectory())
            deleteDir(file);

        file = context.getExternalCacheDir();
        if (file != null && file.isDirectory())
            deleteDir(file);
    }

    /**
     * 删除外部缓存目录
     *
     * @param context aContext
     */
    public static void deleteExternalCache(Context context) {
        File file = context.getExternalCacheDir();
        if (file != null && file.isDirectory())
            deleteDir(file);
    }

    /**
     * 删除目录或文件
     *
     * @return 文件是否删除成功（若为目录，则目录及子目录所有文件删除成功）
     */
    public static boolean deleteDir(File file) {
        // Starts true so a null file or a null directory listing counts as success.
        boolean allDeleted = true;
        if (file == null) {
            return allDeleted;
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return allDeleted;
            } else {
                for (int i = 0; i < files.length; i++) {
                    // Only non-directory entries reach file.delete(); a directory's result is the
                    // AND of its children's, so one failed file makes the whole call false while
                    // the loop still visits the rest.
                    allDeleted &= deleteDir(files[i]);
                }
            }
        } else {
            allDeleted = file.delete();
        }
        return allDeleted;
    }

    public static File getTempFileDir() {
        File dir = getCacheDir();
        if (dir != null) {
            dir = new File(dir, DIR_NAME_FILE);
            if (!dir.exists()) {
                // mkdir rather than mkdirs is enough because the parent is the cache directory;
                // its result is not checked, so the returned File may not exist.
                dir.mkdir();
            }
        }
        return dir;
    }

    public static File getTempFile(String name) {
        // Returns null only when no cache directory could be resolved; the file itself is not
        // created.
        File dir = getTempMediaDir();
        if (dir != null) {
            return new File(dir, name);
        }
        return null;
    }


    public static File getTempMediaDir() {
        File dir = getCacheDir();
        if (dir != null) {
            dir = new File(dir, DIR_NAME_MEDIA);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
        return dir;
    }


    public static File getTempMediaFile(String name) {
        File dir = getTempMediaDir();
        if (dir != null) {
            return new File(dir, name);
        }
        return null;
    }

    /**
     * Get file by path
     */
    public static File getFileByPath(String filePath) {
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    /**
     * Judge this directory is exist. If exists, return true, if not exists, make it and return result.
     *
     * @param dirPath aDirPath
     * @return result
     */
    public static boolean createOrExistDir(String dirPath) {
        return createOrExistDir(getFileByPath(dirPath));
    }

    public static boolean createOrExistDir(File file) {
        // An existing path counts only if it is a directory; a missing one is created with all its
        // parents.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }


    public static boolean createOrExistFile(String filePath) {
        return createOrExistFile(getFileByPath(filePath));
    }

    /**
     * Make a file, if its parent directory is not exist, make the directory and make the file, return result.
     *
     * @param file aFile
     * @return result
     */
    public static boolean createOrExistFile(File file) {
        if (file == null)
            return false;
        if (file.exists())
            return file.isFile();
        // Missing parents are created first; an existing path that is a directory already returned
        // false above.
        if (!createOrExistDir(file.getParentFile()))
            return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            LiteLogger.e(TAG, "Create File Failed : " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    public static long cacluteSizeInBytes(File[] files) {
        long length = 0;
        for (File file : files) {
            // Null entries add nothing; the array itself must not be null.
            if (file != null)
                length += file.length();
        }

        return length;
    }

    public static long cacluteSizeInBytes(File file) {
        return file != null ? file.length() : 0;
    }

    public static boolean isFileExists(File file) {

        return file != null ? file.exists() : false;
    }

    public static long getInternalFreeSizeInBytes() {
        // Measures the volume holding Environment.getExternalStorageDirectory().
        File sdcard_filedir = Environment.getExternalStorageDirectory();
        return getFreeSize(sdcard_filedir);
    }

    public static long getInternalTotalSizeInBytes() {
        File sdcard_filedir = Environment.getExternalStorageDirectory();
        return getTotalSize(sdcard_filedir);
    }


    public static long getFreeSize(File filePath) {

        long size = 0;

        // A null or missing path, or any StatFs error, yields 0 rather than an exception.
        if (filePath != null && filePath.exists()) {
            try {
                StatFs stat = new StatFs(filePath.getPath());
                // API 18 and later return bytes directly; older releases multiply available blocks
                // by block size as longs, e.g. 1000 blocks × 4096 bytes = 4,096,000.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    size = stat.getAvailableBytes();
                } else {
                    @SuppressWarnings("deprecation")
                    long availableBlocks = stat.getAvailableBlocks(), blockSize = stat.getBlockSize();
                    size = availableBlocks * blockSize;
                }
            } catch (Exception e) {
            }
        }

        return size;
    }

    public static long getTotalSize(File filePath) {

        long size = 0;

        // Same fallbacks as getFreeSize, but counts all blocks instead of available ones.
        if (filePath != null && filePath.exists()) {

            try {
                StatFs stat = new StatFs(filePath.getPath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    size = stat.getTotalBytes();
                } else {
                    @SuppressWarnings("deprecation")
                    long totalBlocks = stat.getBlockCount(), blockSize = stat.getBlockSize();
                    size = totalBlocks * blockSize;
                }
            } catch (Exception e) {
            }
        }
        return size;
    }

    /**
     * Close channel.
     *
     * @param channel aChannel
     */
    public static void closeChannel(Closeable channel) {
        try {
            if (channel != null)
                channel.close();
        } catch (Exception e) {
            // Close errors are logged and never propagate to the caller.
            LiteLogger.e(TAG, "Close Channel Failed: ", e);
        }
    }

    public static String getExtension(String fileName) {
        if (fileName == null) {
            return null;
        } else {
            int index = indexOfExtension(fileName);
            // Example: "a/b.txt" gives "txt"; "dir.v2/file" has no '.' after the last '/', so it
            // gives ""; "file." gives "" as well.
            return index == -1 ? "" : fileName.substring(index + 1);
        }
    }

    // index of the last '.' unless a '/' comes after it
    private static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        } else {
            int extensionPos = filename.lastIndexOf('.');
            int lastSeparator = filename.lastIndexOf('/');
            return lastSeparator > extensionPos ? -1 : extensionPos;
        }
    }


}
