/*
 * Makes smaller copies of picked JPEG and PNG images under the app's external cache folder
 * compress_images, and remembers each copy so a source image is converted once. init empties that
 * folder. getCompressImageFile gives each source folder its own random subfolder, writes the copy
 * there under the source's file name, and records the source path against the copy path. clear
 * forgets both maps. The two static methods do the decode and re-encode: a PNG is decoded at half
 * width and height and written as PNG, and a JPEG is decoded at full size, turned by the degree
 * ImageTools reports and written at quality 50. Any failure gives null or false, and most failures
 * are logged.
 */
package com.ali.crm.base.plugin.h5.selectmultiphotos;

import android.alibaba.support.util.ImageTools;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ali.crm.common.platform.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCompressHelper {
    private static final String TAG = "ImageCompressHelper";
    private static final String COMPRESS_FOLDER = "compress_images";

    /**
     * Maps each absolute source folder path to its generated copy folder. Images from one folder
     * share a target folder, while images with the same name from different folders land apart.
     */
    private Map<String, String> mFolderMap = new ConcurrentHashMap<>();
    /**
     * Maps the source path (item.data) to the absolute path of its copy, and is checked before
     * compressing again.
     */
    private Map<String,String> mCompressMap = new ConcurrentHashMap<>();

    /**
     * Package-private, so instances can only be made inside this package.
     */
    ImageCompressHelper() {
    }

    /**
     * Deletes what is inside compress_images but keeps the folder itself, and does nothing if it
     * is absent. The maps are not touched here: a stale copy entry fails the exists check in
     * getCompressImageFile, and a stale folder entry is recreated by mkdirs there.
     */
    public void init(Context context){
        File file = new File(context.getExternalCacheDir(), COMPRESS_FOLDER);
        if(file.exists()){
            File[] files = file.listFiles();
            if(files != null){
                for(File f:files){
                    if(f.isDirectory()){
                        deleteDir(f);
                    } else {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Deletes the files directly inside dir, then dir. Subfolders made by getCompressImageFile
     * hold only image files written by the compress methods.
     */
    private void deleteDir(File dir){
        File[] files = dir.listFiles();
        if(files != null){
            for(File f:files){
                f.delete();
            }
        }
        dir.delete();
    }

    /**
     * Forgets the copies but leaves their files: the picked copies are still read by the caller after the
     * album screens close; init removes them on the next use.
     */
    public void clear(){
        synchronized (this){
            mCompressMap.clear();
            mFolderMap.clear();
        }
    }

    public File getCompressImageFile(Context context, ImageExplorerModel.ImageItem item){
        // A GIF gets no copy. The null returned here looks the same to the caller as a failure or
        // an unsupported type.
        if("image/gif".equals(item.mineType)){
            // gif is not need compress
            return null;
        }

        // A remembered copy is reused only while its file still exists. Otherwise the code falls
        // through, compresses again and overwrites the entry.
        if(mCompressMap.containsKey(item.data)){
            String srcImg = mCompressMap.get(item.data);
            File srcFile = new File(srcImg);
            if(srcFile.exists()){
                return srcFile;
            }
        }

        File srcFile = new File(item.data);
        // Requires item.data to have a parent folder, because getParentFile is dereferenced
        // directly.
        String srcFolderPath = srcFile.getParentFile().getAbsolutePath();
        String compressFolderPath = mFolderMap.get(srcFolderPath);
        // The first image from a folder creates its target folder. For example, /sdcard/DCIM/a.jpg
        // and /sdcard/Download/a.jpg get two different UUID folders, so both copies named a.jpg
        // can exist side by side.
        if(compressFolderPath == null){
            compressFolderPath = genParentFolderPath(context);
            mFolderMap.put(srcFolderPath, compressFolderPath);
        }
        File compressFolder = new File(compressFolderPath);
        if(!compressFolder.exists()){
            // If the folder cannot be created, the method gives up and nothing is recorded.
            if(!compressFolder.mkdirs()){
                return null;
            }
        }

        File imageFile = new File(compressFolder, srcFile.getName());
        // Only image/jpeg and image/png are converted. Any other type returns null, although the
        // target folder may already have been created and mapped.
        if("image/jpeg".equals(item.mineType)){
            if(compressJPEG(srcFile, imageFile)){
                mCompressMap.put(item.data, imageFile.getAbsolutePath());
                return imageFile;
            }
        } else if("image/png".equals(item.mineType)){
            if(compressPNG(srcFile, imageFile)){
                mCompressMap.put(item.data, imageFile.getAbsolutePath());
                return imageFile;
            }
        }

        return null;
    }

    /**
     * Builds <externalCacheDir>/compress_images/<random UUID>. The capacity of 20 is only the
     * starting size, and the builder grows as needed.
     */
    private String genParentFolderPath(Context context) {
        String path = UUID.randomUUID().toString();
        StringBuilder sb = new StringBuilder(20);
        sb.append(context.getExternalCacheDir().getAbsolutePath())
                .append("/")
                .append(COMPRESS_FOLDER)
                .append("/")
                .append(path);
        return sb.toString();
    }

    /**
     * Returns true once the image has been decoded and handed to compress. inSampleSize 2 halves
     * each side, so a 4000x3000 source is written as 2000x1500. Because PNG is lossless, the size
     * saving comes from the lower resolution, not from the quality value.
     */
    public static boolean compressPNG(File source, File dst){
        // Removes any older copy first, so a failed run does not leave an earlier result at dst.
        if(dst.exists()){
            dst.delete();
        }
        FileInputStream inputStream = null;
        OutputStream outStream = null;
        Bitmap bitmap = null;
        boolean ret = false;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = 2;
            inputStream = new FileInputStream(source);
            // decodeFileDescriptor returns null for data it cannot decode. In that case no output
            // file is opened and ret stays false.
            bitmap = BitmapFactory.decodeFileDescriptor(
                    inputStream.getFD(), null, options);
            if(bitmap != null){
                outStream = new FileOutputStream(dst);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                ret = true;
            }
        } catch (FileNotFoundException e){
            Logger.e(TAG,"file not found:"+source.getName(),e);
            e.printStackTrace();
        } catch (OutOfMemoryError e){
            Logger.e(TAG,"out of memory:" + source.getName(),e);
            System.gc();
            e.printStackTrace();
        } catch (Exception e){
            Logger.e(TAG, "other exception:" + source.getName(), e);
            e.printStackTrace();
        } finally {
            // The finally block runs on every path. It closes both streams and recycles the bitmap
            // even after success, since the pixels have already been written out.
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(outStream != null){
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(bitmap != null){
                bitmap.recycle();
            }
        }
        return ret;
    }

    /**
     * Decodes at full resolution and re-encodes as JPEG at quality 50. It returns false whenever
     * the file cannot be opened, decoded or written.
     */
    public static boolean compressJPEG(File source, File dst){
        if(dst.exists()){
            dst.delete();
        }

        FileInputStream inputStream = null;
        OutputStream outStream = null;
        Bitmap bitmap = null;
        boolean ret = false;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            inputStream = new FileInputStream(source);
            bitmap = BitmapFactory.decodeFileDescriptor(inputStream.getFD(), null, options);
            // The degree comes from ImageTools for the source path. When it is nonzero, the turned
            // bitmap replaces the decoded one, and the original is recycled right away so only one
            // large bitmap stays in memory while encoding.
            int degree = ImageTools.readPictureDegree(source.getAbsolutePath());
            if(bitmap != null && degree != 0){
                Bitmap rotated = ImageTools.rotaingImageView(degree, bitmap);
                bitmap.recycle();
                bitmap = rotated;
            }
            if(bitmap != null){
                outStream = new FileOutputStream(dst);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
                ret = true;
            }
        } catch (FileNotFoundException e){
            Logger.e(TAG,"file not found:"+source.getName(),e);
            e.printStackTrace();
        } catch (OutOfMemoryError e){
            Logger.e(TAG, "out of memory:" + source.getName(), e);
            System.gc();
            e.printStackTrace();
        } catch (Exception e){
            Logger.e(TAG,"other exception:"+source.getName(),e);
            e.printStackTrace();
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(outStream != null){
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(bitmap != null){
                bitmap.recycle();
            }
        }
        return ret;
    }
}
