/*
 * Adapts ImageUtilInterface to two static helper classes. Methods in the first block forward to
 * ImageTools, and those in the second block forward to the fully qualified
 * com.alibaba.intl.android.picture.utils.ImageUtil. Each method passes its arguments in the same
 * order and returns the helper's result unchanged. No fields are held, so one instance can be
 * shared and its methods called in any order. Exceptions thrown by a helper reach the caller
 * directly.
 */
package android.alibaba.support.util;

import android.alibaba.image.base.ImageUtilInterface;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.IOException;

public class ImageUtilInterfaceImpl extends ImageUtilInterface {

    /**
     * Has no effect on later calls: there are no fields to set and the application is not stored.
     */
    @Override
    public void init(Application application) {
        // ImageUtil don't need init
    }

    /***** ImageTool *****/

    @Override
    public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        // The two zoomBitmap overloads map onto the ImageTools overloads with the same parameters.
        // Width and height pass through without any range check here.
        return ImageTools.zoomBitmap(bitmap, w, h);
    }

    @Override
    public Bitmap zoomBitmap(Bitmap bgimage, int newWidth) {
        return ImageTools.zoomBitmap(bgimage, newWidth);
    }

    @Override
    public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // The double sizes are handed over as is, with no rounding in this layer.
        return ImageTools.zoomImage(bgimage, newWidth, newHeight);
    }

    @Override
    public Bitmap drawImageDropShadow(Bitmap originalBitmap, Context context) {
        // The context goes to the helper alongside the bitmap and is not kept.
        return ImageTools.drawImageDropShadow(originalBitmap, context);
    }

    @Override
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        return ImageTools.toRoundBitmap(bitmap);
    }

    @Override
    public Bitmap getCroppedRoundBitmap(Bitmap bmp, int radius) {
        // The radius is forwarded unchanged. Its meaning is decided entirely by ImageTools.
        return ImageTools.getCroppedRoundBitmap(bmp, radius);
    }

    @Override
    public Bitmap createReflectedImage(Bitmap originalBitmap) {
        return ImageTools.createReflectedImage(originalBitmap);
    }

    @Override
    public Bitmap bitmap2Gray(Bitmap bmSrc) {
        return ImageTools.bitmap2Gray(bmSrc);
    }

    @Override
    public void compressBmpFromBmp(String imgPath, long destImageSize, int IMAGE_MAX_PIXEL) {
        // Returns nothing, so the result of compressing the file at imgPath can only be seen in
        // the file itself. The size and pixel limits go through as the second and third arguments.
        ImageTools.compressBmpFromBmp(imgPath, destImageSize, IMAGE_MAX_PIXEL);
    }

    @Override
    public void zoomAndSaveImg(File file, int destWidth) {
        // Acts on the given file. No result comes back to check.
        ImageTools.zoomAndSaveImg(file, destWidth);
    }

    @Override
    public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // The angle comes first and the bitmap second, matching the helper's parameter order.
        return ImageTools.rotaingImageView(angle, bitmap);
    }

    @Override
    public int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // This is the ImageTools sample-size computation. calculateInSampleSize further down is a
        // separate one that goes to ImageUtil.
        return ImageTools.computeSampleSize(options, minSideLength, maxNumOfPixels);
    }

    @Override
    public int readPictureDegree(String path) {
        // The rotation value for the file at path comes straight from ImageTools.
        return ImageTools.readPictureDegree(path);
    }

    @Override
    public void addTouchDrak(View view) {
        // Works on the passed view in place and returns nothing.
        ImageTools.addTouchDrak(view);
    }

    @Override
    public String getPath(Context context, Uri uri) {
        // Both arguments are forwarded. The path string is whatever ImageTools returns.
        return ImageTools.getPath(context, uri);
    }

    @Override
    public boolean isExternalStorageDocument(Uri uri) {
        // This check and the two after it return the ImageTools boolean of the same name,
        // unchanged.
        return ImageTools.isExternalStorageDocument(uri);
    }

    @Override
    public boolean isDownloadsDocument(Uri uri) {
        return ImageTools.isDownloadsDocument(uri);
    }

    @Override
    public boolean isMediaDocument(Uri uri) {
        return ImageTools.isMediaDocument(uri);
    }

    @Override
    public String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // selection and selectionArgs are handed over untouched and in the same order.
        return ImageTools.getDataColumn(context, uri, selection, selectionArgs);
    }

    /***** ImageUtil *****/

    @Override
    public Bitmap xform(Bitmap source, int scaledWidth, int scaledHeight) {
        // From here on, every method forwards to the fully qualified ImageUtil class instead of
        // ImageTools.
        return com.alibaba.intl.android.picture.utils.ImageUtil.xform(source, scaledWidth, scaledHeight);
    }

    @Override
    public Bitmap decodeSampledBitmapFromByteArray(byte[] data, int offset, int length, int reqWidth, int reqHeight) {
        // offset and length travel with the array, and this layer does no bounds check on them.
        return com.alibaba.intl.android.picture.utils.ImageUtil.decodeSampledBitmapFromByteArray(data, offset, length, reqWidth, reqHeight);
    }

    @Override
    public Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        // The resource id and target size are passed through together with the Resources object.
        return com.alibaba.intl.android.picture.utils.ImageUtil.decodeSampledBitmapFromResource(res, resId, reqWidth, reqHeight);
    }

    @Override
    public Bitmap getScaleBitmap(Bitmap sBitmap, int maxWidth, int maxHeight) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.getScaleBitmap(sBitmap, maxWidth, maxHeight);
    }

    @Override
    public byte[] getBitmapByteArray(Bitmap bitmap) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.getBitmapByteArray(bitmap);
    }

    @Override
    public Bitmap getBitmapFromByteArray(byte[] b) {
        // Decoding of the raw bytes happens entirely in the helper.
        return com.alibaba.intl.android.picture.utils.ImageUtil.getBitmapFromByteArray(b);
    }

    @Override
    public Bitmap getBitmapFromBase64(String base64) {
        // The Base64 string is passed undecoded. Decoding happens in ImageUtil.
        return com.alibaba.intl.android.picture.utils.ImageUtil.getBitmapFromBase64(base64);
    }

    @Override
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Returns ImageUtil's sample size, which differs from the ImageTools one used by
        // computeSampleSize.
        return com.alibaba.intl.android.picture.utils.ImageUtil.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    @Override
    public Bitmap decodeFileNoSize(File f) {
        // The four file-decoding methods that follow each map to the ImageUtil overload with
        // matching parameter types.
        return com.alibaba.intl.android.picture.utils.ImageUtil.decodeFileNoSize(f);
    }

    @Override
    public Bitmap decodeFile(File f, int minReachedSize) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.decodeFile(f, minReachedSize);
    }

    @Override
    public Bitmap decodeFile(byte[] bytes, int reqWidth) throws OutOfMemoryError {
        // Declares OutOfMemoryError like the helper does, so a failed large decode reaches the
        // caller as that error.
        return com.alibaba.intl.android.picture.utils.ImageUtil.decodeFile(bytes, reqWidth);
    }

    @Override
    public Bitmap decodeFileIfLargeThenMaxSize(File file, int maxReachedSize) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.decodeFileIfLargeThenMaxSize(file, maxReachedSize);
    }

    @Override
    public Bitmap decodeFile(File f) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.decodeFile(f);
    }

    @Override
    public void createThumbnail(String originalVideoPath, File newThumbnail, int[] thumbSize) {
        // This createThumbnail takes a video path, an output file and a size array. The other
        // overload below takes a URL and bytes and goes to a different helper overload.
        com.alibaba.intl.android.picture.utils.ImageUtil.createThumbnail(originalVideoPath, newThumbnail, thumbSize);
    }

    @Override
    public Bitmap getPhotoThumb(String photoPath, int requiredWidth, int requiredHeight) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.getPhotoThumb(photoPath, requiredWidth, requiredHeight);
    }

    @Override
    public Bitmap drawableToBitmap(Drawable drawable) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.drawableToBitmap(drawable);
    }

    @Override
    public Bitmap createReflectionImageWithOrigin(Bitmap bitmap) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.createReflectionImageWithOrigin(bitmap);
    }

    @Override
    public Bitmap getRoundedCornerBitmap(Bitmap mBitmap, float roundPx) throws OutOfMemoryError {
        // The corner radius goes through as a float. The OutOfMemoryError declaration mirrors the
        // helper's.
        return com.alibaba.intl.android.picture.utils.ImageUtil.getRoundedCornerBitmap(mBitmap, roundPx);
    }

    @Override
    public void recycleBitmap(Bitmap bmp) {
        // The bitmap is handed to the helper, and nothing is returned.
        com.alibaba.intl.android.picture.utils.ImageUtil.recycleBitmap(bmp);
    }

    @Override
    public Bitmap toGrayscale(Bitmap bmpOriginal) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.toGrayscale(bmpOriginal);
    }

    @Override
    public Bitmap toGrayscale(Bitmap bmpOriginal, int border) {
        // The border value is an extra argument selecting the two-parameter grayscale overload.
        return com.alibaba.intl.android.picture.utils.ImageUtil.toGrayscale(bmpOriginal, border);
    }

    @Override
    public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.toRoundCorner(bitmap, pixels);
    }

    @Override
    public String getVideoThumbnailPath(Context context, String _id) {
        // This overload takes the id as a String. The one below takes a long.
        return com.alibaba.intl.android.picture.utils.ImageUtil.getVideoThumbnailPath(context, _id);
    }

    @Override
    public String getVideoThumbnail(Context context, long id) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.getVideoThumbnail(context, id);
    }

    @Override
    public void createThumbnail(String url, byte[] requestBodyBytes) {
        com.alibaba.intl.android.picture.utils.ImageUtil.createThumbnail(url, requestBodyBytes);
    }

    @Override
    public int nextPowerOf2(int v) {
        // The integer is passed to the helper and its result is returned as is.
        return com.alibaba.intl.android.picture.utils.ImageUtil.nextPowerOf2(v);
    }

    @Override
    public Bitmap reSizeBitmapWithRoundedCorner(Bitmap temp, int maxWith, int maxHeight) {
        // The resize methods come in pairs: one takes a Bitmap and the other a local file path,
        // with the same maximum bounds.
        return com.alibaba.intl.android.picture.utils.ImageUtil.reSizeBitmapWithRoundedCorner(temp, maxWith, maxHeight);
    }

    @Override
    public Bitmap reSizeBitmapWithRoundedCorner(String localPath, int maxWith, int maxHeight) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.reSizeBitmapWithRoundedCorner(localPath, maxWith, maxHeight);
    }

    @Override
    public Bitmap reSizeBitmap(Bitmap temp, int maxWith, int maxHeight) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.reSizeBitmap(temp, maxWith, maxHeight);
    }

    @Override
    public Bitmap reSizeBitmap(String localPath, int maxWith, int maxHeight) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.reSizeBitmap(localPath, maxWith, maxHeight);
    }

    @Override
    public Bitmap adjustThePhotoOrientation(File image) throws IOException {
        // An IOException from reading the image file propagates to the caller.
        return com.alibaba.intl.android.picture.utils.ImageUtil.adjustThePhotoOrientation(image);
    }

    @Override
    public Bitmap cteateBitmapWithMaxWidth(Bitmap temp, int maxWidth, boolean needRotate) {
        return com.alibaba.intl.android.picture.utils.ImageUtil.cteateBitmapWithMaxWidth(temp, maxWidth, needRotate);
    }

    @Override
    public Bitmap cteateBitmapWithMaxWidth(String localPath, int maxWidth, boolean needRotate) {
        // The path form of the max-width method, with the same rotate flag as the Bitmap form.
        return com.alibaba.intl.android.picture.utils.ImageUtil.cteateBitmapWithMaxWidth(localPath, maxWidth, needRotate);
    }

    @Override
    public boolean isSupportWebpVersion() {
        // Takes no input and reports the helper's answer directly.
        return com.alibaba.intl.android.picture.utils.ImageUtil.isSupportWebpVersion();
    }
}
