/*
 * Copies, saves and extracts files on local storage. saveFile and copyFile stream bytes through
 * Okio buffers, and copyFiles walks a directory tree, calling itself for subdirectories and
 * copyFile for files. The two unzip overloads read either a ZipFile or a zip stream entry by
 * entry. Each entry name passes through entryFile before anything is written, and
 * mkdirsIfNotExists creates target folders along the way. unzipFromAssets opens an asset and hands
 * it to the stream-based unzip.
 */
package com.alibaba.icbu.iwb.extension.util;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * IO utils.
 */
public class IOUtils {

    /**
     * Read buffer of 102400 bytes, used only by the stream-based unzip.
     */
    private static final int BUFFER_SIZE = 100 * 1024;// 100KB

    /**
     * Closes the given object if it is not null and swallows any Exception the close throws, so it
     * can sit in finally blocks without masking an earlier error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore closeable
            }
        }
    }

    /**
     * Writes all of is into destFile, creating its parent folders first and replacing any existing
     * content. Always returns true; a failure surfaces as an IOException after both buffers are
     * closed. Closing the Okio source also closes is.
     */
    public static boolean saveFile(InputStream is, File destFile) throws IOException {
        BufferedSink sink = null;
        BufferedSource source = null;
        try {
            // create parent path
            mkdirsIfNotExists(destFile.getParentFile());

            // save file
            sink = Okio.buffer(Okio.sink(destFile));
            source = Okio.buffer(Okio.source(is));
            sink.writeAll(source);
        } finally {
            IOUtils.closeQuietly(sink);
            IOUtils.closeQuietly(source);
        }
        return true;
    }

    /**
     * Recursively mirrors the contents of source into dest, creating dest if needed; a
     * subdirectory a/b becomes dest/a/b, and each file goes through copyFile, which overwrites an
     * existing target. Returns true unless an IOException ends the walk partway.
     */
    public static boolean copyFiles(File source, File dest) throws IOException {
        mkdirsIfNotExists(dest);
        File[] files = source.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                File subDestFile = new File(dest, file.getName());
                copyFiles(file, subDestFile);
            } else {
                File destFile = new File(dest, file.getName());
                copyFile(file, destFile);
            }
        }
        return true;
    }

    /**
     * Same stream copy as saveFile, but reading from a file. The sink is opened before the source,
     * so dest is created or truncated even when source cannot be opened.
     */
    public static boolean copyFile(File source, File dest) throws IOException {
        BufferedSink sink = null;
        BufferedSource src = null;
        try {
            // create parent path
            mkdirsIfNotExists(dest.getParentFile());

            // save file
            sink = Okio.buffer(Okio.sink(dest));
            src = Okio.buffer(Okio.source(source));
            sink.writeAll(src);
        } finally {
            IOUtils.closeQuietly(sink);
            IOUtils.closeQuietly(src);
        }
        return true;
    }

    /**
     * Extracts every entry of inputFile under dstDir and reports the outcome as a string instead
     * of throwing. It returns "true" on success, a fixed message when the archive is empty or
     * dstDir is null or cannot be created, or the stack trace of any exception. Entries written
     * before an exception stay on disk.
     */
    public static String unzip(File inputFile, File dstDir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(inputFile);

            if (zipFile.size() == 0 || dstDir == null || !mkdirsIfNotExists(dstDir)) {
                IWBLogUtils.w("IOUtils", "Break unzip file,because call dstDir.mkdirs() failed:");
                return "Break unzip file,because call dstDir.mkdirs() failed:";
            }

            Enumeration enu = zipFile.entries();
            if (enu == null) {
                return "enumeration is null";
            }
            IWBLogUtils.w("IOUtils", "===> Unzip phase start ,unzip to : " + dstDir);
            while (enu.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) enu.nextElement();
                if (zipEntry != null) {
                    if (zipEntry.isDirectory()) {
                        IWBLogUtils.d("IOUtils", "===> Dir zipEntry: " + zipEntry.getName());

                        // Directory entries only create the folder; file entries create their own
                        // parents too, so entry order does not matter.
                        mkdirsIfNotExists(entryFile(dstDir, zipEntry.getName()));
                    } else {
                        IWBLogUtils.d("IOUtils", "===>Save File zipEntry : " + zipEntry.getName());

                        File destFile = entryFile(dstDir, zipEntry.getName());
                        // An existing target is deleted first; saveFile would also truncate it.
                        if (destFile.exists()) {
                            destFile.delete();
                        }
                        mkdirsIfNotExists(destFile.getParentFile());
                        InputStream streamEntry = null;
                        boolean res;
                        try {
                            streamEntry = zipFile.getInputStream(zipEntry);
                            // saveFile closes streamEntry through its Okio source; the close below
                            // covers a failure before saveFile wraps it.
                            res = saveFile(streamEntry, destFile);
                        } finally {
                            try {
                                if (streamEntry != null) {
                                    streamEntry.close();
                                }
                            } catch (Exception e) {
                                Log.e("IOUtils", "" + e.getMessage(), e);
                            }
                        }

                        IWBLogUtils.d("IOUtils", "===>Save File zipEntry result: " + res);
                    }
                }
            }

            IWBLogUtils.w("IOUtils", "===> unzip phase finish");

            return "true";
        } catch (Exception e) {
            Log.e("IOUtils", "" + e.getMessage(), e);
            IWBLogUtils.e("IOUtils", "Unzip file failed :", e);
            return Log.getStackTraceString(e);
        }finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Log.e("IOUtils", "" + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * True when dir already exists or was created along with missing parents; false for null or
     * when creation fails.
     */
    static boolean mkdirsIfNotExists(File dir) {
        return dir != null && (dir.exists() || dir.mkdirs());
    }

    /**
     * Resolves a zip entry name against dir and throws an IOException when its canonical path
     * leaves dir. With dir /data/app, the name ../etc/x resolves to /data/etc/x and is refused,
     * while sub/x gives /data/app/sub/x. A null dir is treated as the current working directory.
     */
    private static File entryFile(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String dirPath = (dir != null ? dir : new File("")).getCanonicalPath();
        // Comparing against the path plus a trailing separator keeps a sibling such as /data/apps
        // from passing as inside /data/app. The equals check still allows an entry that resolves
        // to dir itself.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(dirPath) && !filePath.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + name);
        }
        return file;
    }

    /**
     * 将assets中的fileName压缩包解压到toPath中
     * @param context the context to use.
     * @param fileName the zip file path in assets folder.
     * @param toPath the destination directory.
     * @return false when an error stopped the unzip, else true.
     */
    public static boolean unzipFromAssets(Context context, String fileName, File toPath) {
        try {
            InputStream isFile = context.getAssets().open(fileName);
            return IOUtils.unzip(isFile, toPath);
        } catch (IOException e) {
            Log.e("IOUtils", "" + e.getMessage(), e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unzips a zip stream into the given directory.
     *
     * @param is InputStream to unzip.
     * @param toPath the destination directory.
     * @return false when an error stopped the unzip, else true.
     */
    public static boolean unzip(InputStream is, File toPath) {
        ZipInputStream zin = null;
        try {
            // assure path exists, create it if it doesn't exist
            mkdirsIfNotExists(toPath);

            byte[] buffer = new byte[BUFFER_SIZE];
            zin = new ZipInputStream(is);
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                IWBLogUtils.i("IOUtils", "Unzipping " + ze.getName());

                if (ze.isDirectory()) {
                    mkdirsIfNotExists(entryFile(toPath, ze.getName()));
                } else {// if the entry is a file, extract it
                    final File f = entryFile(toPath, ze.getName());

                    if (f.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        f.delete();
                    }

                    // If the delete failed, the entry is skipped, and getNextEntry then moves past
                    // its unread data.
                    if (!f.exists()) {
                        mkdirsIfNotExists(f.getParentFile());
                        FileOutputStream fout = new FileOutputStream(f);

                        int i;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive.
                        while ((i = zin.read(buffer)) != -1) {
                            fout.write(buffer, 0, i);
                        }
                        /* close the zip entry */
                        zin.closeEntry();
                        fout.close();
                    }
                }
            }
            /* close the stream itself */
            zin.close();
            return true;
        } catch (Exception e) {
            Log.e("IOUtils", "" + e.getMessage(), e);
            IWBLogUtils.e("IOUtils", "unzip", e);
            return false;
        } finally {
            try {
                if (zin != null) {
                    zin.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
