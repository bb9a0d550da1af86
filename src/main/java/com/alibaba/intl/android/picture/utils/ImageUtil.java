package com.alibaba.intl.android.picture.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers: decoding at a needed size, scaling, rounding, grey scale, reflection, thumbnails
 * and EXIF orientation.
 */
public class ImageUtil {

    private static final int DEFAULT_MAX_SIZE = 1280;
    private static final int THUMBNAIL_SIZE = 320;

    /**
     * The bitmap scaled to exactly the given size.
     */
    public static Bitmap xform(Bitmap source, int scaledWidth, int scaledHeight) {
        if (source == null || scaledWidth <= 0 || scaledHeight <= 0) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
    }

    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int offset, int length, int reqWidth, int reqHeight) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, offset, length, options);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * The bitmap scaled down, keeping its proportions, to fit within the given size; a bitmap that
     * already fits is returned as it is.
     */
    public static Bitmap getScaleBitmap(Bitmap sBitmap, int maxWidth, int maxHeight) {
        if (sBitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return sBitmap;
        }
        int width = sBitmap.getWidth();
        int height = sBitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return sBitmap;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        return Bitmap.createScaledBitmap(sBitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * The bitmap as PNG bytes.
     */
    public static byte[] getBitmapByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap getBitmapFromByteArray(byte[] b) {
        if (b == null || b.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    public static Bitmap getBitmapFromBase64(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            return getBitmapFromByteArray(Base64.decode(base64, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The largest power of two that keeps both sides at least the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeFileNoSize(File f) {
        if (f == null || !f.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(f.getAbsolutePath());
    }

    /**
     * Decodes at the smallest power-of-two reduction whose shorter side stays at least minReachedSize.
     */
    public static Bitmap decodeFile(File f, int minReachedSize) {
        if (f == null || !f.exists()) {
            return null;
        }
        BitmapFactory.Options options = bounds(f.getAbsolutePath());
        int shorter = Math.min(options.outWidth, options.outHeight);
        int sample = 1;
        while (minReachedSize > 0 && shorter / (sample * 2) >= minReachedSize) {
            sample *= 2;
        }
        return decode(f.getAbsolutePath(), sample);
    }

    public static Bitmap decodeFile(byte[] bytes, int reqWidth) throws OutOfMemoryError {
        if (bytes == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sample = 1;
        while (reqWidth > 0 && options.outWidth / (sample * 2) >= reqWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Decodes the file, reduced by powers of two until its longer side is no more than maxReachedSize.
     */
    public static Bitmap decodeFileIfLargeThenMaxSize(File file, int maxReachedSize) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = bounds(file.getAbsolutePath());
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (maxReachedSize > 0 && longer / sample > maxReachedSize) {
            sample *= 2;
        }
        return decode(file.getAbsolutePath(), sample);
    }

    public static Bitmap decodeFile(File f) {
        return decodeFileIfLargeThenMaxSize(f, DEFAULT_MAX_SIZE);
    }

    /**
     * Saves a frame of the video as a JPEG thumbnail and writes its width and height into thumbSize.
     */
    public static void createThumbnail(String originalVideoPath, File newThumbnail, int[] thumbSize) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(originalVideoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null || newThumbnail == null) {
            return;
        }
        if (save(bitmap, newThumbnail) && thumbSize != null && thumbSize.length >= 2) {
            thumbSize[0] = bitmap.getWidth();
            thumbSize[1] = bitmap.getHeight();
        }
    }

    public static Bitmap getPhotoThumb(String photoPath, int requiredWidth, int requiredHeight) {
        if (photoPath == null) {
            return null;
        }
        BitmapFactory.Options options = bounds(photoPath);
        options.inSampleSize = calculateInSampleSize(options, requiredWidth, requiredHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
        if (bitmap == null || requiredWidth <= 0 || requiredHeight <= 0) {
            return bitmap;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, requiredWidth, requiredHeight);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The image with its mirror image, fading out, below it (half the height).
     */
    public static Bitmap createReflectionImageWithOrigin(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final int gap = 4;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        Bitmap reflection = Bitmap.createBitmap(bitmap, 0, height / 2, width, height / 2, matrix, false);
        Bitmap result = Bitmap.createBitmap(width, height + height / 2 + gap, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(reflection, 0, height + gap, null);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, height, 0, result.getHeight() + gap, 0x70ffffff, 0x00ffffff,
                Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, result.getHeight() + gap, paint);
        return result;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap mBitmap, float roundPx) throws OutOfMemoryError {
        if (mBitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mBitmap, rect, rect, paint);
        return output;
    }

    public static void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        if (bmpOriginal == null) {
            return null;
        }
        Bitmap grey = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grey);
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bmpOriginal, 0, 0, paint);
        return grey;
    }

    /**
     * The grey image inside a white border of the given width.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal, int border) {
        Bitmap grey = toGrayscale(bmpOriginal);
        if (grey == null || border <= 0) {
            return grey;
        }
        Bitmap framed = Bitmap.createBitmap(grey.getWidth() + border * 2, grey.getHeight() + border * 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        canvas.drawColor(0xffffffff);
        canvas.drawBitmap(grey, border, border, null);
        return framed;
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        return getRoundedCornerBitmap(bitmap, pixels);
    }

    /**
     * The path of the media store's thumbnail of a video, or null.
     */
    public static String getVideoThumbnailPath(Context context, String _id) {
        if (context == null || _id == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                    new String[]{_id}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static String getVideoThumbnail(Context context, long id) {
        return getVideoThumbnailPath(context, String.valueOf(id));
    }

    /**
     * Saves a thumbnail (JPEG, longer side 320) of the image bytes at the local path url.
     */
    public static void createThumbnail(String url, byte[] requestBodyBytes) {
        if (url == null || requestBodyBytes == null) {
            return;
        }
        Bitmap bitmap = decodeSampledBitmapFromByteArray(requestBodyBytes, 0, requestBodyBytes.length,
                THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        if (bitmap != null) {
            save(getScaleBitmap(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE), new File(url));
        }
    }

    /**
     * The smallest power of two not below v (1 for v of 1 or less).
     */
    public static int nextPowerOf2(int v) {
        if (v <= 1) {
            return 1;
        }
        int n = v - 1;
        n |= n >> 1;
        n |= n >> 2;
        n |= n >> 4;
        n |= n >> 8;
        n |= n >> 16;
        return n + 1;
    }

    public static Bitmap reSizeBitmapWithRoundedCorner(Bitmap temp, int maxWith, int maxHeight) {
        Bitmap resized = reSizeBitmap(temp, maxWith, maxHeight);
        if (resized == null) {
            return null;
        }
        return getRoundedCornerBitmap(resized, Math.min(resized.getWidth(), resized.getHeight()) / 10f);
    }

    public static Bitmap reSizeBitmapWithRoundedCorner(String localPath, int maxWith, int maxHeight) {
        return reSizeBitmapWithRoundedCorner(decodeForSize(localPath, maxWith, maxHeight), maxWith, maxHeight);
    }

    public static Bitmap reSizeBitmap(Bitmap temp, int maxWith, int maxHeight) {
        return getScaleBitmap(temp, maxWith, maxHeight);
    }

    public static Bitmap reSizeBitmap(String localPath, int maxWith, int maxHeight) {
        return reSizeBitmap(decodeForSize(localPath, maxWith, maxHeight), maxWith, maxHeight);
    }

    /**
     * The photo turned upright as its EXIF orientation says.
     */
    public static Bitmap adjustThePhotoOrientation(File image) throws IOException {
        if (image == null || !image.exists()) {
            throw new IOException("no image: " + image);
        }
        Bitmap bitmap = decodeFile(image);
        if (bitmap == null) {
            throw new IOException("can't decode " + image);
        }
        return rotate(bitmap, exifDegrees(image.getAbsolutePath()));
    }

    /**
     * The bitmap scaled down to maxWidth wide at most, keeping its proportions.
     */
    public static Bitmap cteateBitmapWithMaxWidth(Bitmap temp, int maxWidth, boolean needRotate) {
        if (temp == null || maxWidth <= 0 || temp.getWidth() <= maxWidth) {
            return temp;
        }
        int height = Math.max(1, Math.round(temp.getHeight() * ((float) maxWidth / temp.getWidth())));
        return Bitmap.createScaledBitmap(temp, maxWidth, height, true);
    }

    /**
     * As the Bitmap form, decoding the file; with needRotate the EXIF orientation is applied first.
     */
    public static Bitmap cteateBitmapWithMaxWidth(String localPath, int maxWidth, boolean needRotate) {
        if (localPath == null) {
            return null;
        }
        BitmapFactory.Options options = bounds(localPath);
        int sample = 1;
        int side = needRotate && isSideways(exifDegrees(localPath)) ? options.outHeight : options.outWidth;
        while (maxWidth > 0 && side / (sample * 2) >= maxWidth) {
            sample *= 2;
        }
        Bitmap bitmap = decode(localPath, sample);
        if (bitmap != null && needRotate) {
            bitmap = rotate(bitmap, exifDegrees(localPath));
        }
        return cteateBitmapWithMaxWidth(bitmap, maxWidth, needRotate);
    }

    public static boolean isSupportWebpVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    private static Bitmap decode(String path, int sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sample);
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap decodeForSize(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = bounds(path);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int exifDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static boolean isSideways(int degrees) {
        return degrees == 90 || degrees == 270;
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static boolean save(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
