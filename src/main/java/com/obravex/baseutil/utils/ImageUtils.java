package com.obravex.baseutil.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obravex.common.log.LiteLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片的解码与保存
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    private ImageUtils() {
    }

    /**
     * 按目标尺寸缩小解码，缩小倍数取2的幂，解码结果的宽高都不小于目标尺寸
     *
     * @return 文件不存在或无法解码时返回null
     */
    public static Bitmap getScaledBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 保存图片到文件，父目录不存在时创建
     *
     * @param recycle 保存后是否回收bitmap
     * @return 是否保存成功
     */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled() || !FileUtils.createOrExistFile(file)) {
            return false;
        }
        boolean saved = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            saved = bitmap.compress(format, 100, os);
        } catch (IOException e) {
            LiteLogger.e(TAG, "save image failed", e);
        } finally {
            FileUtils.closeChannel(os);
        }
        if (recycle) {
            bitmap.recycle();
        }
        return saved;
    }
}
