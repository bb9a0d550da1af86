package com.obravex.feedback.doodle.utils;

import android.graphics.Bitmap;

/**
 * 生成整张图的马赛克图，涂抹时按笔迹露出
 */
public class MosaicUtil {
    /**
     * 马赛克格子的边长，单位为原图像素
     */
    private static final int BLOCK_SIZE = 16;

    private MosaicUtil() {
    }

    /**
     * 与原图同尺寸的马赛克图：先缩小到每格一个像素，再不加过滤地放大回原尺寸
     *
     * @return 原图为空或内存不足时返回null
     */
    public static Bitmap getMosaicBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            Bitmap small = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, (width + BLOCK_SIZE - 1) / BLOCK_SIZE),
                    Math.max(1, (height + BLOCK_SIZE - 1) / BLOCK_SIZE), false);
            Bitmap mosaic = Bitmap.createScaledBitmap(small, width, height, false);
            if (small != bitmap && small != mosaic) {
                small.recycle();
            }
            return mosaic;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
