/*
 * Computes image cache paths and moves image data between URIs, files and storage.
 * urlToLocalPathAtm hashes a URL into a file name inside getDiskCacheDir. getDiskCacheDir picks
 * the external cache path when external storage is available and the app cache directory
 * otherwise. getFilePath resolves a URI to a file path, and saveBitmap writes a bitmap as PNG.
 */
package com.alibaba.intl.android.picture.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alibaba.intl.android.picture.AppConstants;
import com.alibaba.intl.android.picture.ScrawlerManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

    /**
     * 图片cache地址
     * <p/>
     * 使用原始图片地址（UTF-8编码）计算32位小写MD5作为文件名
     *
     * @param originalUrl not null
     * @return 本地路径
     */
    public static String urlToLocalPathAtm(String originalUrl) {
        String md5 = null;
        byte[] hash = null;
        try {
            // On failure a fixed error word is returned in place of a path instead of an
            // exception.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            hash = messageDigest.digest(originalUrl.getBytes("UTF-8"));
            if (hash == null) {
                return "UnknowException";
            }
        } catch (NoSuchAlgorithmException e) {
            return "NoSuchAlgorithmException";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "UnsupportedEncodingException";
        }

        // The & 0xFF maps each signed byte to 0..255, and values below 16 get a leading zero. For
        // example, 0x0A gives "0a" and 0xFF gives "ff", so the 16-byte digest always becomes 32
        // characters.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte aHash : hash) {
            int h = aHash & 0xFF;
            if (h < 16) {
                hex.append('0');
            }
            hex.append(Integer.toHexString(h));
        }
        md5 = hex.toString();
        // The result is the cache directory, a separator and the hash; the directory is not
        // created here.
        return getDiskCacheDir().getPath() + File.separator + md5;
    }


    public static File getDiskCacheDir() {
        Context context = ScrawlerManager.getApplication().getApplicationContext();
        String tempPath;
        // Read-only external storage also counts here, since write access is not requested.
        boolean hasStorage = FileUtil.hasStorage(false);
        if (hasStorage) {
            tempPath = AppConstants.APP_CACHE_DOWNLOAD_PATH;
        } else {
            tempPath = context.getCacheDir().getPath();
        }
        return new File(tempPath);
    }

    public static boolean hasStorage(boolean requireWriteAccess) {
        // Mounted storage counts when no write access is needed or when the probe write succeeds.
        // Mounted read-only counts only without the write requirement, and any other state gives
        // false.
        String state = Environment.getExternalStorageState();
        boolean result = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (requireWriteAccess) {
                boolean writable = checkFsWritable();
                result = writable;
            } else {
                result = true;
            }
        } else if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            result = true;
        }
        return result;
    }

    /**
     * Creates the app cache directory if needed, then creates and deletes a ".probe" file. Any
     * failed step or IOException means the storage is not writable.
     */
    private static boolean checkFsWritable() {
        String directoryName = AppConstants.APP_CACHE_PATH;
        File directory = new File(directoryName);
        if (!directory.isDirectory()) {
            if (!directory.mkdirs()) {
                return false;
            }
        }
        File f = new File(directoryName,
                ".probe");
        try {
            if (f.exists()) {
                f.delete();
            }
            if (!f.createNewFile()) {
                return false;
            } else {
                f.delete();
                return true;
            }
        } catch (IOException ioe) {
            return false;
        }
    }

    /**
     * 根据图片uri获取文件路径<br/>
     */
    public static String getFilePath(Context context, Uri uri) {
        String filePath = null;
        try {
            // A file URI already holds the path. Other schemes are looked up through the content
            // resolver, and a FileNotFoundException yields null.
            if (uri.getScheme().equals("file")) {
                return uri.getPath();
            } else {
                filePath = getFilePathByUri(context, uri);
            }
        } catch (FileNotFoundException e) {
        }
        return filePath;
    }


    /**
     * 通过uri 获取文件路径
     */
    private static String getFilePathByUri(Context context, Uri mUri) throws FileNotFoundException {
        String file_path = null;
        Cursor actualFileCursor = null;
        try {
            actualFileCursor = context.getContentResolver().query(mUri,
                    null, null, null, null);
            // Reads the MediaStore DATA column from the first row only. The result stays null if
            // the column is absent or the cursor is empty.
            int dataIndex = actualFileCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (dataIndex >= 0 && actualFileCursor.moveToFirst()) {
                file_path = actualFileCursor.getString(dataIndex);
            }
        } finally {
            actualFileCursor.close();
        }
        return file_path;
    }

    /**
     * 保存bitmap得到本地文件
     */
    public static void saveBitmap(Bitmap bitmap, String filename) {
        // An existing file is replaced, and missing parent directories are created first.
        File f = new File(filename);
        if (f.exists()) {
            f.delete();
        }
        if(null != f.getParentFile() && !f.getParentFile().exists()){
            f.getParentFile().mkdirs();
        }

        FileOutputStream out = null;
        try {
            f.createNewFile();
            out = new FileOutputStream(f);
            // PNG is lossless, so the quality of 100 has no effect. IOExceptions are printed and
            // not rethrown.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
