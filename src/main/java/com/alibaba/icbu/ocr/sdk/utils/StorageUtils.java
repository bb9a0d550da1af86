/*
 * Manages the app's image and file storage under a folder named after the package on external
 * storage, and reads and writes images that may be encrypted. Path helpers create the folder chain
 * on demand, and delete helpers remove it recursively. Images go from a source file through
 * srcPath2Bitmap, which may decrypt and downsample, into bitmap2Path, which JPEG-compresses and
 * may encrypt. encode, decode and the private cipher helper share one byte layout: a salt prefix
 * as long as the key, followed by AES/CTR data. Most methods report failure by printing the stack
 * trace and returning false or null rather than throwing.
 */
package com.alibaba.icbu.ocr.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StorageUtils
{
    /**
     * Suffix for encrypted images. getEncodeFileName appends it and isEncodePicUri tests for it.
     */
    private static final String PIC_IMG_EXTENSION = ".pic";
    private static final String CACHE_IMG_EXTENSION = ".jpg";
    private static final String PROPS_EXTENSION = ".props";
    /**
     * An empty file with this name in a folder tells the Android media scanner to keep that
     * folder's images out of the gallery.
     */
    private static final String FILE_NOMEDIA = ".nomedia";
    private static final String CACAHE_DIR_NAME = "cache";
    private static final String BIG_Cache_DIR_NAME = "preViewCache";
    private static final String CAMERA_DIR_NAME = "camera";
    private static final String SHARE_CACHE_DIR_NAME = "shareCache";
    private static final String WEB_PREFIX = "http";
    private static final String DEFAULT_PROPS_NAME = "loan_info.properties";

    /**
     * @param dir 被删除的目录
     */
    public static void deleteDir(File dir)
    {
        try
        {
            // A null or missing argument is a silent no-op. The boolean results of delete are
            // ignored, so a file that cannot be removed is left in place without any report.
            if (dir != null && dir.exists())
            {
                if (dir.isFile())
                {
                    dir.delete();
                }
                else if (dir.isDirectory())
                {
                    // Children are deleted depth-first before the directory itself, because
                    // File.delete only removes empty directories. listFiles can return null on an
                    // I/O error, which the following check guards.
                    File[] files = dir.listFiles();
                    if (files != null)
                    {
                        for (int i = 0; i < files.length; i++)
                        {
                            File file = files[i];
                            if (file != null)
                            {
                                deleteDir(file);
                            }
                        }
                    }
                    dir.delete();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String file)
    {
        try
        {
            File f = new File(file);
            if (f.exists() && f.isFile())
            {
                f.delete();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletion runs on a new background thread, so this returns before the folder is gone and
     * callers cannot wait for it. The root check runs on the caller's thread, and a missing root
     * skips starting the thread.
     */
    public static void deleteDirByName(final Context ctx, final String dirName)
    {
        final File path = new File(Environment.getExternalStorageDirectory(),
                                   ctx.getPackageName());
        if (!path.exists())
        {
            return;
        }

        new Thread(new Runnable()
        {
            public void run()
            {
                File tempDir = new File(path, dirName);
                if (tempDir.exists())
                {
                    deleteDir(tempDir);
                }
            }
        }).start();
    }

    public static void deleteCameraDir(Context ctx)
    {
        deleteDirByName(ctx, CAMERA_DIR_NAME);
    }

    public static void deleteCacheDir(Context ctx)
    {
        deleteDirByName(ctx, CACAHE_DIR_NAME);
    }

    public static void deleteGlobalIdDir(String globalId, Context ctx)
    {
        // Unlike deleteDirByName, this creates the package root if it is missing before looking up
        // the globalId folder under it.
        File path = new File(Environment.getExternalStorageDirectory(),
                             ctx.getPackageName());
        if (!path.exists())
        {
            path.mkdir();
        }
        File pathById = new File(path, globalId);
        if (pathById.exists())
        {
            deleteDir(pathById);
        }
    }

    /**
     * Resolving the path through getNameSpaceGlobalIdDir creates any missing folders first, so
     * they are made and then removed again.
     */
    public static void deleteNameSpaceGlobalIdDir(String namespace, String globalId, Context ctx)
    {
        String nameSpaceGlobalDir = getNameSpaceGlobalIdDir(namespace, globalId, ctx);
        deleteDir(new File(nameSpaceGlobalDir));
    }

    /**
     * Builds root/namespace/globalId, or root/globalId when namespace is blank, creating each
     * level with single-level mkdir. Failures to create are not checked, so the returned absolute
     * path may not exist.
     */
    public static String getNameSpaceGlobalIdDir(String namespace, String globalId, Context ctx)
    {
        File path = new File(Environment.getExternalStorageDirectory(), ctx.getPackageName());
        if (!path.exists())
        {
            path.mkdir();
        }

        File parentPath = path;
        if (StringUtil.isNotBlank(namespace))
        {
            parentPath = new File(path, namespace);
            if (!parentPath.exists())
            {
                parentPath.mkdir();
            }
        }

        File pathById = new File(parentPath, globalId);
        if (!pathById.exists())
        {
            pathById.mkdir();
        }
        return pathById.getAbsolutePath();
    }

    /**
     * Example: photoName "a1" gives ".../namespace/globalId/a1.pic". The folders are created as a
     * side effect.
     */
    public static String getEncodePhotoPath(String namespace, String globalId, Context ctx, String photoName)
    {
        String nameSpaceGlobalIdDir = getNameSpaceGlobalIdDir(namespace, globalId, ctx);
        return nameSpaceGlobalIdDir + File.separator + getEncodeFileName(photoName);
    }

    /**
     * 根据编号返回加密pic文件完成名
     */
    public static String getEncodeFileName(String photoName)
    {
        return photoName + PIC_IMG_EXTENSION;
    }

    public static String getAppCacheDir(Context ctx)
    {
        return getAppPhotoDir(ctx, CACAHE_DIR_NAME);
    }

    /**
     * 返回预览原图目录
     */
    public static String getAppBigCacheDir(Context ctx)
    {
        return getAppPhotoDir(ctx, BIG_Cache_DIR_NAME);
    }

    public static String getAppShareCacheDir(Context ctx)
    {
        return getAppPhotoDir(ctx, SHARE_CACHE_DIR_NAME);
    }

    public static String getAppCameraDir(Context ctx)
    {
        return getAppPhotoDir(ctx, CAMERA_DIR_NAME);
    }

    /**
     * Each call ensures root/dirName exists and holds a .nomedia marker, then returns the absolute
     * path. The cache, preview, share and camera getters above all route through here.
     */
    public static String getAppPhotoDir(Context ctx, String dirName)
    {
        File path = new File(Environment.getExternalStorageDirectory(), ctx.getPackageName());
        if (!path.exists())
        {
            path.mkdir();
        }
        File cachePath = new File(path, dirName);
        if (!cachePath.exists())
        {
            cachePath.mkdir();
        }

        //此文件夹图片不会出现在相册中
        File nomedia = new File(cachePath, FILE_NOMEDIA);
        if (!nomedia.exists())
        {
            // Failure to create the marker is ignored; only gallery visibility depends on it.
            try
            {
                nomedia.createNewFile();
            }
            catch (Exception e)
            {
            }
        }

        return cachePath.getAbsolutePath();
    }

    /**
     * A null key throws before any folder is created. Example: key "abc" gives cacheDir/abc.jpg.
     */
    public static File getAppCacheFile(Context ctx, String cacheKey)
    {
        if (cacheKey == null)
        {
            throw new RuntimeException("Null cacheKey passed in");
        }
        String cachepath = getAppCacheDir(ctx);
        return new File(cachepath, getAppCacheFileName(cacheKey));
    }

    public static String getAppCacheFileName(String cacheKey)
    {
        if (cacheKey == null)
        {
            throw new RuntimeException("Null cacheKey passed in");
        }
        return cacheKey + CACHE_IMG_EXTENSION;
    }

    /**
     * Reads the whole source, transforms it by action and writes it to desPath. It returns true
     * only after the write and close succeed. An empty path returns false, and any exception is
     * caught and turns into false.
     */
    public static boolean srcPath2desPath(String srcPath, String desPath, int action, String key)
    {
        boolean flag = false;
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(desPath))
        {
            InputStream input = null;
            OutputStream output = null;

            try
            {
                input = new FileInputStream(srcPath);
                // The buffer is sized from available(), which for a local FileInputStream is the
                // remaining file length. A single read fills it.
                byte[] data = new byte[input.available()];
                input.read(data);
                input.close();
                byte[] photoData;
                byte[] keyByte;
                switch (action)
                {
                    case 1://加密
                        // Encrypted output is key-length bytes longer than the input because of
                        // the salt prefix. Example: 1000 data bytes with an 8-byte key gives 1008
                        // bytes. The key is converted with the platform default charset, and a
                        // null key throws, which yields false.
                        keyByte = key.getBytes();
                        photoData = new byte[data.length + keyByte.length];
                        StorageUtils.encode(data, photoData, keyByte);
                        break;
                    case 2://解密
                        keyByte = key.getBytes();
                        // A source shorter than the key makes this size negative, which throws and
                        // yields false.
                        photoData = new byte[data.length - keyByte.length];
                        StorageUtils.decode(data, photoData, keyByte);
                        break;
                    default://不加密
                        // A zero-length key makes decode take its prefix-equals branch, so the
                        // bytes are copied unchanged. copyFile depends on this.
                        keyByte = new byte[0];
                        photoData = new byte[data.length];
                        StorageUtils.decode(data, photoData, keyByte);
                        break;
                }

                output = new FileOutputStream(desPath);
                output.write(photoData);
                output.flush();
                output.close();
                flag = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // input is normally closed already; closing it again here covers the case where an
                // exception is thrown before that point.
                try
                {
                    if (input != null)
                    {
                        input.close();
                    }
                    if (output != null)
                    {
                        output.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return flag;
    }

    /**
     * @param srcPath          压缩原文件
     * @param desPath          压缩目标文件
     * @param action           0：不加密，1：加密，2：解密
     * @param key              action=1表示加密密钥，action=2表示解密密钥
     * @param maxWidth         压缩后最大宽度
     * @param maxHeight        压缩后最大长度
     * @param compressPercentage 压缩比例
     */
    public static boolean srcPathCompress2desPath(String srcPath, String desPath,
                                                  int action, String key, int maxWidth, int maxHeight, int compressPercentage)
    {
        boolean flag = false;
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(desPath))
        {
            switch (action)
            {
                case 0://不加密不解密
                    flag = StorageUtils.bitmap2Path(
                            StorageUtils.srcPath2Bitmap(srcPath, 0,
                                                        true, null,
                                                        maxWidth, maxHeight),
                            desPath,
                            0, null, compressPercentage);
                    break;
                case 1://加密
                    flag = StorageUtils.bitmap2Path(
                            StorageUtils.srcPath2Bitmap(srcPath, 0,
                                                        true, null,
                                                        maxWidth, maxHeight),
                            desPath,
                            1, key, compressPercentage);
                    break;
                case 2://解密
                    flag = StorageUtils.bitmap2Path(
                            StorageUtils.srcPath2Bitmap(srcPath, 2,
                                                        true, key,
                                                        maxWidth, maxHeight),
                            desPath,
                            0, null, compressPercentage);
                    break;
            }
        }

        return flag;
    }

    /**
     * @param srcPath   源文件
     * @param action    0：不加密不解密，2：解密
     * @param key       action=2表示解密密钥
     * @param maxWidth  压缩后最大宽度
     * @param maxHeight 压缩后最大长度
     */
    public static Bitmap srcPath2Bitmap(String srcPath, int action, boolean isCompress, String key, int maxWidth, int maxHeight)
    {
        Bitmap bitmap = null;

        // action 0 without compression uses the platform file decoder directly. Action 0 with
        // compression, and action 2 in either mode, read the bytes first. Any other combination
        // reads the file but leaves the result null.
        if (!TextUtils.isEmpty(srcPath))
        {
            if (action == 0 && !isCompress)
            {
                bitmap = BitmapFactory.decodeFile(srcPath);
            }
            else
            {
                InputStream input = null;
                try
                {
                    input = new FileInputStream(srcPath);
                    byte[] data = new byte[input.available()];
                    input.read(data);
                    input.close();
                    byte[] photoData;
                    byte[] keyByte;
                    if (action == 0 && isCompress)
                    {
                        // Running the data through decode with a zero-length key copies it
                        // unchanged, so the downsampling path below can work on plain bytes.
                        keyByte = new byte[0];
                        photoData = new byte[data.length];
                        StorageUtils.decode(data, photoData, keyByte);
                        bitmap = getBitmapByMaxSize(photoData, maxWidth, maxHeight);
                    }
                    else if (action == 2 && !isCompress)
                    {
                        // decodeData is sized to the data length minus the key length, so only the
                        // payload after the salt is decrypted.
                        keyByte = key.getBytes();
                        photoData = new byte[data.length - keyByte.length];
                        StorageUtils.decode(data, photoData, keyByte);
                        bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
                    }
                    else if (action == 2 && isCompress)
                    {
                        keyByte = key.getBytes();
                        photoData = new byte[data.length - keyByte.length];
                        StorageUtils.decode(data, photoData, keyByte);
                        bitmap = getBitmapByMaxSize(photoData, maxWidth, maxHeight);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        if (input != null)
                        {
                            input.close();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bitmap;
    }


    /**
     * @param action           0：不加密，1：加密
     * @param key              action=1表示加密密钥
     * @param compressPercentage 压缩比例
     */
    public static boolean bitmap2Path(Bitmap bitmap, String desPath, int action, String key, int compressPercentage)
    {
        boolean flag = false;

        // Callers pass the result of srcPath2Bitmap straight in, so a null bitmap here means the
        // decode failed, and the result is false.
        if (bitmap != null && desPath != null)
        {
            FileOutputStream output = null;
            ByteArrayOutputStream baoStream = null;
            try
            {
                // The destination is opened, and therefore created or truncated, before the action
                // is checked, so an unknown action leaves an empty file and returns false.
                output = new FileOutputStream(desPath);
                byte[] photoData;
                byte[] keyByte;
                switch (action)
                {
                    case 0:
                        // The result comes from Bitmap.compress, so a failed encode returns false
                        // even though the file was opened.
                        flag = bitmap.compress(Bitmap.CompressFormat.JPEG, compressPercentage, output);
                        break;
                    case 1:
                        baoStream = new ByteArrayOutputStream();
                        // The encrypting branch uses a fixed JPEG quality of 70, and
                        // compressPercentage has no effect here. The JPEG is built in memory so
                        // the salt and ciphertext can be written in one piece.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baoStream);
                        byte[] data = baoStream.toByteArray();
                        keyByte = key.getBytes();
                        photoData = new byte[data.length + keyByte.length];
                        StorageUtils.encode(data, photoData, keyByte);
                        output.write(photoData);
                        flag = true;
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (baoStream != null)
                    {
                        baoStream.close();
                    }
                    if (output != null)
                    {
                        output.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return flag;
    }

    public static Bitmap getBitmapByMaxSize(byte[] photoData, int maxWidth, int maxHeight)
    {
        return BitmapFactory.decodeByteArray(photoData, 0, photoData.length, getOptionsByMaxSize(photoData, maxWidth, maxHeight));
    }

    /**
     * Makes two passes over the same bytes. The first, with inJustDecodeBounds, only fills
     * outWidth and outHeight. The sample size is then chosen and the flag is cleared so the
     * caller's decode produces pixels. A limit that is zero or negative keeps the full size.
     */
    public static BitmapFactory.Options getOptionsByMaxSize(byte[] photoData, int maxWidth, int maxHeight)
    {
        final BitmapFactory.Options outOptions = new BitmapFactory.Options();
        outOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(photoData, 0, photoData.length, outOptions);
        if (maxWidth > 0 && maxHeight > 0)
        {
            outOptions.inSampleSize = StorageUtils.calculateInSampleSize(outOptions, maxWidth, maxHeight);
        }
        else
        {
            outOptions.inSampleSize = 1;
        }

        outOptions.inJustDecodeBounds = false;
        // These two flags let older Android versions purge the decoded pixels and re-decode them
        // from the shared input when memory runs short.
        outOptions.inPurgeable = true;
        outOptions.inInputShareable = true;
        return outOptions;
    }

    /**
     * 前keyData.length字节为随机盐，其后为由密钥和盐得出的AES/CTR密文
     */
    public static void encode(byte[] data, byte[] encodeData, byte[] keyData) throws GeneralSecurityException
    {
        // The salt is random and as long as the key, and it is written first so decode can read it
        // back. CTR without padding keeps the ciphertext the same length as data. encodeData must
        // hold at least data.length plus keyData.length bytes.
        byte[] salt = new byte[keyData.length];
        new SecureRandom().nextBytes(salt);
        System.arraycopy(salt, 0, encodeData, 0, keyData.length);
        cipher(keyData, salt).doFinal(data, 0, data.length, encodeData, keyData.length);
    }

    public static void decode(byte[] data, byte[] decodeData, byte[] keyData) throws GeneralSecurityException
    {
        // If the prefix equals the key itself, the data is treated as the earlier layout and
        // copied as-is. Otherwise the prefix is the salt, and decodeData.length bytes after it are
        // run through the cipher.
        byte[] salt = Arrays.copyOf(data, keyData.length);
        if (Arrays.equals(salt, keyData)) // 旧文件：前缀即密钥，其后为原文
        {
            System.arraycopy(data, keyData.length, decodeData, 0, decodeData.length);
        }
        else
        {
            // CTR mode is symmetric, so the cipher built in ENCRYPT_MODE also decrypts here.
            cipher(keyData, salt).doFinal(data, keyData.length, decodeData.length, decodeData, 0);
        }
    }

    /**
     * The AES key is SHA-256 over keyData followed by salt, which gives 32 bytes and therefore
     * AES-256. The IV is all zeros; a fresh salt on each encode gives each file its own key.
     */
    private static Cipher cipher(byte[] keyData, byte[] salt) throws GeneralSecurityException
    {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(keyData);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest.digest(salt), "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth)
    {
        return calculateInSampleSize(options, reqWidth, reqWidth);
    }

    /**
     * Doubles the scale until both scaled dimensions fit within the limits, giving a power of two
     * as BitmapFactory expects. Example: 4000x3000 with limits 1000x1000 goes 1, 2, 4 and stops at
     * 4 because 1000 and 750 both fit. An image already within the limits gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        int scale = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        while (width / scale > reqWidth || height / scale > reqHeight)
        {
            scale *= 2;
        }
        return scale;
    }

    public static void clearCacheFiles()
    {
    }

    public static void clearPreViewCacheFiles()
    {
    }

    public static boolean copyFile(String path, String srcName, String desName)
    {
        return copyFile(path + File.separator + srcName, path + File.separator + desName);
    }

    /**
     * A byte-for-byte copy through srcPath2desPath with action 0. It returns false on empty paths
     * or any I/O error.
     */
    public static boolean copyFile(String srcPath, String desPath)
    {
        return srcPath2desPath(srcPath, desPath, 0, null);
    }

    public static boolean backupPropertiesFile(String path, String name)
    {
        // Copies name to name.bak in the same folder. reBackupPropertiesFile below copies it back,
        // overwriting name.
        return copyFile(path, name, name + ".bak");
    }

    public static boolean reBackupPropertiesFile(String path, String name)
    {
        return copyFile(path, name + ".bak", name);
    }

    public static boolean existSDcard()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isWebUri(String uri)
    {
        // This prefix test matches both http and https, along with any other string that begins
        // with these four letters.
        return StringUtil.isNotBlank(uri) && uri.startsWith(WEB_PREFIX);
    }

    /**
     * 判断是否为加密的pic图片
     */
    public static boolean isEncodePicUri(String uri)
    {
        return StringUtil.isNotBlank(uri) && uri.endsWith(PIC_IMG_EXTENSION);
    }

    /**
     * A plain result holder: a success flag, an error message and the loaded Properties. It starts
     * as failed, with an empty message and no properties.
     */
    public static class SaveResult
    {
        public boolean success = false;
        public String errMsg = "";
        public Properties prop = null;

        public SaveResult()
        {
        }
    }
}
