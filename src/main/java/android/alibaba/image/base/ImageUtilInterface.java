package android.alibaba.image.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.io.File;
import java.io.IOException;

/**
 * Abstract contract for bitmap, URI and thumbnail helpers, resolved through getInstance. Apart
 * from getInstance every method is abstract, so sampling, rotation, recycling and error behavior
 * all come from the registered implementation. Methods that declare OutOfMemoryError would compile
 * without that clause, because it is an Error. A caller that wants to fall back to a smaller image
 * has to catch it explicitly.
 */
public abstract class ImageUtilInterface extends BaseInterface {
    //最大的纹理（raw texture）尺寸，单位为像素，太大会OOM
    private static final int MAX_HARDWARE_PIXS = 2048;

    /**
     * get instance.
     * return instance
     */
    public static ImageUtilInterface getInstance() {
        // Same lookup as the other interfaces of this module: BaseInterface.getInterfaceInstance
        // keyed by this class.
        return getInterfaceInstance(ImageUtilInterface.class);
    }

    /**
     * 根据uri，抠图视频的文件路径.
     * param context
     * param uri
     * @return videoPath 返回视频的文件路径
     */
    @TargetApi(19)
    public abstract String getPath(Context context, Uri uri);

    /**
     * 根据URI，抠出data文件路径中的文件.
     * param context
     * param uri
     * param selection
     * param selectionArgs
     * @return path 返回
     */
    @Deprecated
    public abstract String getDataColumn(Context context,
                                         Uri uri, String selection, String[] selectionArgs);

    /**
     * 判断URI是否外部存储的URI.
     * param uri
     * @return boolean true外部存储
     */
    public abstract boolean isExternalStorageDocument(Uri uri);

    /**
     * 判断URI是否下载目录的URI.
     * param uri
     * @return boolean true下载目录
     */
    public abstract boolean isDownloadsDocument(Uri uri);

    /**
     * 判断URI是否媒体库的URI.
     * param uri
     * @return boolean true媒体库
     */
    public abstract boolean isMediaDocument(Uri uri);

    /**
     * 读取图片属性：旋转的角度
     * param path
     * @return degree
     */
    public abstract int readPictureDegree(String path);

    /**
     * 旋转图片
     *
     * @param angle  指定角度
     * @param bitmap 要旋转的bitmap
     * @return Bitmap 旋转后的bitmap
     */
    public abstract Bitmap rotaingImageView(int angle, Bitmap bitmap);

    /**
     * 将Base64字符串转化成Bitmap.
     * param path
     * @return Bitmap 返回bitmap
     */
    public abstract Bitmap getBitmapFromBase64(String path);

    /**
     * 等比例缩放图片 需要图片的具体宽高 这样调用.
     * @param image
     * param imageWidth
     * param imageHeight
     * @return Bitmap 返回压缩后的图片
     */
    public abstract Bitmap getScaleBitmap(Bitmap image, int imageWidth, int imageHeight);

    /**
     * Set the current touch drak.
     *
     * @param view
     */
    public abstract void addTouchDrak(View view);

    /**
     * Covert drawable to bitmap.
     *
     * @param drawable
     * @return
     */
    public abstract Bitmap drawableToBitmap(Drawable drawable);

    /**
     * Transition pictures into circular pictures .
     *
     * @param bitmap 要变圆的图片
     * @param radius 每个圆圈的半径
     * @return Bitmap output
     */
    public abstract Bitmap getCroppedRoundBitmap(Bitmap bitmap, int radius);

    /**
     * Freestyle whether the recycling of a picture extraction.
     *
     * @param bitmap
     */
    public abstract void recycleBitmap(Bitmap bitmap);

    /**
     * 缩小图片.
     *
     * @param bitmap
     * @param scaleX
     * @param scaleY
     * @return Img sampling
     */
    public abstract Bitmap zoomImage(Bitmap bitmap, double scaleX, double scaleY);

    /**
     * 将Bitmap转化成Byte[] 并且在原有基础上压缩了不少.
     * param bitmap
     * @return Byte[]
     */
    public abstract byte[] getBitmapByteArray(Bitmap bitmap);

    /**
     * 双线性插值缩放图片 灰色笔触.
     * param origin  原始图片
     * param newWidth 改变后的宽
     * param newHeigth 改变后的高
     * @return 返回处理后的图片
     */
    public abstract Bitmap xform(Bitmap origin, int newWidth, int newHeigth);

    /**
     * 获取视频的缩率图路径.
     * param context
     * param videoPath 视频的路径
     * @return 抠出来的视频缩略图
     */

    public abstract String getVideoThumbnailPath(Context context, String videoPath);

    /**
     * 给一个图片pic加一个转化RoundedCorner（凹圆角）的过程，然后放到一个与底层layer背景相同底色的过程.
     * param origin  原始图片
     * param roundPx 圆角半径
     * @return 返回处理后的图片
     */
    public abstract Bitmap getRoundedCornerBitmap(Bitmap origin, float roundPx) throws OutOfMemoryError;

    /**
     * 给图像加上阴影.
     * param bitmap 原始图片
     * param context
     * @return 返回处理后的图片
     */
    public abstract Bitmap drawImageDropShadow(Bitmap bitmap, Context context);

    /**
     * 反转图片Bitmap.
     *
     * @param bitmap
     * @return 返回反转后的图片
     */
    public abstract Bitmap createReflectionImageWithOrigin(Bitmap bitmap);

    /**
     * This is the original image to create a reflection adimage.
     *
     * @param originalImage
     * @return the image of the reflection
     */
    public abstract Bitmap createReflectedImage(Bitmap originalImage);

    /**
     * make the picture gray.
     *
     * @param original
     * @return bmpGrayscale
     */
    public abstract Bitmap toGrayscale(Bitmap original);

    /**
     * make the picture gray.
     *
     * @param original
     * @param saturation
     * @return bmpGrayscale
     */
    public abstract Bitmap toGrayscale(Bitmap original, int saturation);

    /**
     * start cropping for the circle.
     *
     * @param original
     * @return round bitmap
     */
    public abstract Bitmap toRoundBitmap(Bitmap original);

    /**
     * Deal with the original pictures of the four rounded corners.
     *
     * @param bitmap
     * @param pixels
     * @return
     */
    public abstract Bitmap toRoundCorner(Bitmap bitmap, int pixels);

    /**
     * 将图片转为灰度图
     * param bitmap
     * @return 返回灰度图片
     */
    public abstract Bitmap bitmap2Gray(Bitmap bitmap);

    /**
     * returns next power of 2.
     * returns value if value is a power of 2
     *
     * @param value
     */
    public abstract int nextPowerOf2(int value);

    /**
     * rescale the bitmap.
     *
     * @param original
     * @param dim
     */
    public abstract Bitmap reSizeBitmapWithRoundedCorner(Bitmap original, int dim, int radius);

    /**
     * rescale the bitmap.
     *
     * @param original
     * @param resizeWidth
     * @param degree
     */
    public abstract Bitmap reSizeBitmap(Bitmap original, int resizeWidth, int degree);

    /**
     * rescale the bitmap.
     *
     * @param imagefile
     * @param dim
     */
    public abstract Bitmap reSizeBitmapWithRoundedCorner(String imagefile, int dim, int radius);

    /**
     * Adjust the picture Angle to determine whether need to adjust the image Angle.
     *
     * @param imagefile
     */
    public abstract Bitmap adjustThePhotoOrientation(File imagefile) throws IOException;

    /**
     * rescale the bitmap.
     *
     * @param imagefile
     * @param resizeWidth to resize the bitmap
     */
    @SuppressLint({"FloatMath", "FloatMath"})
    public abstract Bitmap reSizeBitmap(String imagefile, int resizeWidth, int degree);

    /**
     * rescale the bitmap.
     *
     * @param item
     * @param width
     * @param height
     */
    public abstract Bitmap zoomBitmap(Bitmap item, int width, int height);

    /**
     * Overload of zoomBitmap that takes one dim instead of a width and a height. How dim is
     * applied to the two sides is left to the implementation.
     */
    public abstract Bitmap zoomBitmap(Bitmap item, int dim);

    /**
     * rescale the bitmap,if the file is large than maxSize,then rescale it.
     *
     * @param bFile
     * @param maxSize : the maxSize to resize
     * @return bit
     */
    public abstract Bitmap decodeFileIfLargeThenMaxSize(File bFile, int maxSize);

    /**
     * decode image from file.
     *
     * @param bFile
     * @return bit
     */
    public abstract Bitmap decodeFile(File bFile);

    /**
     * rescale the bitmap.
     *
     * @param bFile
     * @param maxSize
     * @return bit
     */
    public abstract Bitmap decodeFile(File bFile, int maxSize);

    /**
     * get the image using dataByte.
     *
     * @param dataByte
     * @param minSideLength
     * @return bit
     */
    public abstract Bitmap decodeFile(byte[] dataByte, int minSideLength) throws OutOfMemoryError;

    /**
     * decode image from file.
     *
     * @param b
     * @return bit
     */
    public abstract Bitmap getBitmapFromByteArray(byte[] b);

    /**
     * Takes only the file, without the maxSize limit that decodeFile(File, int) accepts.
     */
    public abstract Bitmap decodeFileNoSize(File bFile);

    /**
     * create the thumbnail.
     *
     * @param srcPath
     * @param thumbData
     */
    public abstract void createThumbnail(String srcPath, byte[] thumbData);

    /**
     * create the thumbnail.
     *
     * @param srcPath
     * @param thumbFile
     */
    public abstract void createThumbnail(String srcPath, File thumbFile, int[] wh);

    /**
     * compress bimap by Bmp, thumb maxsize.
     *
     * @param srcPath
     */
    public abstract void compressBmpFromBmp(String srcPath, long thumbMaxSize, int maxPix);

    /**
     * create the bitmap from file.
     *
     * @param srcPath
     * param   dip size
     * param   maxRealsize
     */
    public abstract Bitmap cteateBitmapWithMaxWidth(String srcPath, int maxWidth, boolean needAdapter);

    /**
     * create the bitmap from bitmap.
     *
     * @param bit
     * param   maxRealsize
     */
    public abstract Bitmap cteateBitmapWithMaxWidth(Bitmap bit, int maxWidth, boolean needAdapter);

    /**
     * get the videoThumbnailPath.
     *
     * @param ctx
     * @param mediaId
     */
    public abstract String getVideoThumbnail(Context ctx, long mediaId);

    /**
     * get photo thumb.
     *
     * @param mediaId
     * @param width
     * @param height
     */
    public abstract Bitmap getPhotoThumb(String mediaId, int width, int height);

    /**
     * Select the resolution.
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return Img sampling
     */
    public abstract int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight);

    /**
     * Get the large map way.
     *
     * @param res
     * @param resId
     * @param reqWidth
     * @param reqHeight
     * @return Img sampling
     */
    public abstract Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight);

    /**
     * Get the large map way.
     *
     * @param b
     * @param offest
     * @param length
     * @param reqWidth
     * @param reqHeight
     * @return Img sampling
     */
    public abstract Bitmap decodeSampledBitmapFromByteArray(byte[] b, int offest, int length, int reqWidth, int reqHeight);

    /**
     * 判断这个手机端是否支持显示webp格式的图片，取决于Android系统的版本.
     *
     * @return Boolean
     */
    public abstract boolean isSupportWebpVersion();
    
    /**
     * Source image.Compression parameters (between 0 to 100. Compression, a smaller compression ratio 100 means compression quality).
     *
     * @param file 原始图片
     */
    public abstract void zoomAndSaveImg(final File file, final int quality);

    /**
     * Produces a value for BitmapFactory.Options.inSampleSize from the sizes in options and the
     * two limits. The decoder treats the value as a power of 2, rounding other values down, and
     * divides each side by it. With a sample size of 4, a 4000 x 3000 image decodes to 1000 x 750,
     * about one sixteenth of the pixels.
     */
    public abstract int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels);


    /**
     * This inner class is not static, so creating one needs an enclosing ImageUtilInterface
     * instance, as in util.new ImageList(). Each instance then keeps a reference to that enclosing
     * object. The four arrays are separate fields and nothing here keeps their lengths equal. Code
     * that reads them by a shared index must check each length.
     */
    public class ImageList {
        public long[] ids;
        public int[] orientation;
        public long[] thumbids;
        public long[] timestamp;
    }
}
