/*
 * A File whose createNewFile, if the first attempt throws, deletes old entries from the app's
 * download cache folder and tries once more. Cache entries are listed and sorted oldest-first by
 * last-modified time. The release methods delete from the front of that list, either until a byte
 * target is reached or until a fifth of the entries are gone. A static working flag makes a second
 * count-based release return false at once while one is in progress. Free external storage is read
 * through StatFs.
 */
package com.alibaba.intl.android.picture.model;

import android.os.Environment;
import android.os.StatFs;

import com.alibaba.intl.android.picture.AppConstants;
import com.pnf.dex2jar5;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class SpaceGuaranteeFile extends File {

    /**
     * Share of cache plus free space that the cache may keep when space is low; isLowSpace uses
     * it.
     */
    private static final float CACHEDIRPERCENT = 0.3f;
    /**
     * 512 MiB; free space at or below this counts as low.
     */
    private static final long SUFFICIENT_SPACE_SIZE = 512 * 1024 * 1024;
    private static boolean working = false;

    public SpaceGuaranteeFile(String path) {
        super(path);
    }


    /**
     * Sums the lengths of files it actually deleted, oldest first, and returns true once the sum
     * reaches needReleaseSpace. It returns false if the folder is missing or cannot be listed, or
     * if deleting everything still falls short. A target of zero or less returns true after the
     * first successful delete.
     */
    public static boolean releaseCacheFiles(long needReleaseSpace) {
        File path = new File(AppConstants.APP_CACHE_DOWNLOAD_PATH);
        if (path.exists()) {
            File[] fileArray = getFilesSortByModifiedInFolder(path);
            if (fileArray != null) {
                long deletedSpace = 0;
                for (File file : fileArray) {
                    long size = file.length();
                    boolean result = file.delete();
                    if (result) {
                        deletedSpace += size;
                        if (deletedSpace >= needReleaseSpace) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean releaseCacheFiles() {
        if (working) {
            return false;
        }
        working = true;
        boolean res = false;
        File path = new File(AppConstants.APP_CACHE_DOWNLOAD_PATH);
        if (path.exists()) {
            File[] fileArray = getFilesSortByModifiedInFolder(path);
            if (fileArray != null) {
                // The target is a fifth of the entries, truncated: 12 files give 2. With 4 files
                // it is 0, so the first successful delete already ends the loop with true.
                long needReleaseCount = (long) (fileArray.length * 0.2);
                long deletedcount = 0;
                for (File file : fileArray) {
                    file.length();
                    boolean result = file.delete();
                    if (result) {
                        deletedcount++;
                        if (deletedcount >= needReleaseCount) {
                            res = true;
                            break;
                        }
                    }
                }
            }
        }
        // Cleared before returning, so a later call is not refused.
        working = false;
        return res;

    }

    /**
     * Returns the folder's entries ordered oldest-first by last-modified time, or null when the
     * listing fails.
     */
    private static File[] getFilesSortByModifiedInFolder(File folder) {
        File files[] = folder.listFiles();
        if (files != null) {
            Pair paths[] = new Pair[files.length];
            for (int i = 0; i < files.length; i++)
                paths[i] = new Pair(files[i]);
            Arrays.sort(paths);
            for (int i = 0; i < files.length; i++)
                files[i] = paths[i].file;
        }
        return files;
    }

    /**
     * Reads lastModified once per file, so the sort compares fixed values instead of querying the
     * file system on each comparison.
     */
    private static class Pair implements Comparable {
        public File file;
        public long timestamp;

        public Pair(File file) {
            this.file = file;
            this.timestamp = file.lastModified();
        }

        @Override
        public int compareTo(Object another) {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
            long u = ((Pair) another).timestamp;
            // An explicit three-way comparison, since subtracting two longs and casting to int
            // could overflow.
            return timestamp < u ? -1 : timestamp == u ? 0 : 1;
        }
    }

    @Override
    public boolean createNewFile() throws IOException {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        boolean result;
        // Only an exception starts the cleanup. A plain false, such as when the file already
        // exists, is returned as is. If the retry also throws, that exception reaches the caller.
        try {
            result = super.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            // free some cache space and try once more
            releaseCacheFiles();
            result = super.createNewFile();
        }
        return result;
    }

    public long getSDCardAvalibleSpace() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long blockSize = stat.getBlockSize();
        long availableBloknum = stat.getAvailableBlocks();
        // Available blocks times block size, for the external storage root.
        long vailableBytes = availableBloknum * blockSize;
        return vailableBytes;
    }

    /**
     * Returns how many bytes the cache must shed to fall to 30% of cache plus free space. It
     * returns 0 when free space is above 512 MiB or the cache folder is absent. Example: a 100 MB
     * cache with 400 MB free gives 100 - 500*0.3 = -50 MB, and a negative result means nothing
     * needs deleting.
     */
    private long isLowSpace() {
        long vailableBytes = getSDCardAvalibleSpace();
        if (vailableBytes <= SUFFICIENT_SPACE_SIZE) {
            File path = new File(AppConstants.APP_CACHE_DOWNLOAD_PATH);
            if (path.exists()) {
                File[] fileArray = path.listFiles();
                long cacheDirSpace = 0;
                for (File file : fileArray) {
                    cacheDirSpace += file.length();
                }
                long totalSpace = cacheDirSpace + vailableBytes;
                long releaseSpace = (long) (cacheDirSpace - totalSpace * CACHEDIRPERCENT);
                return releaseSpace;
            }
        }
        return 0;
    }
}
