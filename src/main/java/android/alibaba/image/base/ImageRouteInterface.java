package android.alibaba.image.base;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.ArrayList;

/**
 * Abstract routing for the camera, picker, preview and gallery screens, resolved through
 * getInstance. A screen started with a requestCode reports back through onActivityResult of the
 * calling Activity or support Fragment. The matching get...Result method is then called with that
 * same requestCode and the received Intent, which may be null. Every method is abstract except the
 * startGalleryBrowserExt overload that takes providerClasses. That overload has an empty body, so
 * an implementation that does not override it does nothing for that call.
 */
public abstract class ImageRouteInterface extends BaseInterface {
    /**
     * Looks up the implementation through BaseInterface.getInterfaceInstance; the abstract methods
     * of this class only run on the returned object.
     */
    public static ImageRouteInterface getInstance() {
        return getInterfaceInstance(ImageRouteInterface.class);
    }

    /**
     * 通过{@link #startScanCamera(Activity, int)}获取图片地址
     * @param requestCode 请求码
     * @param result startActivity后activity的onActivityReulst的intent对象
     * @return 拍照后的图片文件路径( 不一定存在,请调用File.exists()先判断)
     */
    @Nullable
    public abstract String getScanCameraResult(int requestCode, @Nullable Intent result);

    /**
     * 启动拍照(返回的图片经下采样, 无压缩)
     * @param activity 调用方activity
     * @param requestCode 指定的请求码
     */
    public abstract void startScanCamera(@NonNull Activity activity, int requestCode);

    /**
     * 启动多图选择器(返回的图片经下采样, 无压缩)
     * @param activity 调用方Activity
     * @param requestCode 请求码
     * @param defaultList 已选图片
     * @param limitCount 可选图片最大数目
     */
    public abstract void startMultiImagePicker(@NonNull Activity activity, int requestCode, ArrayList<String> defaultList, int limitCount);

    /**
     * 启动多图选择器(返回的图片经下采样, 无压缩)
     * @param fragment 调用方fragment
     * @param requestCode 请求码
     * @param defaultList 已选图片
     * @param limitCount 可选图片最大数目
     */
    public abstract void startMultiImagePicker(@NonNull Fragment fragment, int requestCode, ArrayList<String> defaultList, int limitCount);

    /**
     * 获取多图选择器返回结果, 在{@link Activity#onActivityResult(int, int, Intent)}中调用
     * @param requestCode 请求码, 启动时指定
     * @param result 指定Activity的onActivityResult()中的intent参数
     * @return 返回选择的图片文件路径列表
     */
    @Nullable
    public abstract ArrayList<String> getMultiImagePickerResult(int requestCode, @Nullable Intent result);

    /**
     * Read in onActivityResult with the same requestCode and Intent that are passed to
     * getMultiImagePickerResult. The result is a primitive boolean, so callers get true or false
     * and never null.
     */
    @Nullable
    public abstract boolean getMultiImagePickerIsFromCameraResult(int requestCode, @Nullable Intent result);
    /**
     * 构建多图选择器的intent
     * @param context 调用方context
     * @param defaultList 已选图片
     * @param limitCount 可选图片最大数目
     * @return 多图选择器Intent
     */
    public abstract Intent buildMultiImagePicker(@Nullable Context context, ArrayList<String> defaultList, int limitCount);

    /**
     * 图片预览
     * @param activity 调用方Activity
     * @param requestCode 请求码
     * @param currentPath 当前预览的图片文件路径
     * @param pathList 图片文件列表
     * @param originalWidth 原始图片宽度
     * @param originalHeight 原始图片高度
     */
    public abstract void startImagePreview(@NonNull Activity activity, final int requestCode, String currentPath, ArrayList<String> pathList, @Nullable Integer originalWidth, @Nullable Integer originalHeight);

    /**
     * 图片预览
     * @param fragment 调用方fragment
     * @param requestCode 请求码
     * @param currentPath 当前预览的图片文件路径
     * @param pathList 图片文件列表
     * @param originalWidth 原始图片宽度
     * @param originalHeight 原始图片高度
     */
    public abstract void startImagePreview(@NonNull Fragment fragment, final int requestCode, String currentPath, ArrayList<String> pathList, @Nullable Integer originalWidth, @Nullable Integer originalHeight);

    /**
     * 获取图片预览返回结果
     * @param result startActivityForResult的返回结果
     * @return 用户选择的图片路径列表
     */
    @Nullable
    public abstract ArrayList<String> getImagePickerResult(int requestCode, @Nullable Intent result);

    /**
     * 阿里巴巴图片浏览, 更灵活些
     * @param action 调用方activity
     * @param pos 设置预览基准点 文件位置索引
     * @param listCahceFile 基准点之后的图片文件列表,
     * @param showIndicator 预览时是否显示页码, {@code true}展示, {@code false}不展示
     */
    public abstract void startGalleryBrowserAli(@NonNull Context action, ArrayList<CacheFile> listCahceFile, final int pos, Boolean showIndicator);

    /**
     * 阿里巴巴图片浏览, 更灵活些
     * @param action 调用方activity
     * @param requestCode 请求码
     * @param pos 设置预览基准点 文件位置索引
     * @param listCahceFile 基准点之后的图片文件列表,
     * @param showIndicator 预览时是否显示页码, {@code true}展示, {@code false}不展示
     */
    public abstract void startGalleryBrowserExt(@NonNull Activity action, final int requestCode, ArrayList<CacheFile> listCahceFile, final int pos, Boolean showIndicator);

    /**
     * 阿里巴巴图片浏览
     * @param context 调用方context
     * @param listCahceFile 基准点之后的图片文件列表,
     * @param pos 设置预览基准点 文件位置索引
     * @param showIndicator 预览时是否显示页码, {@code true}展示, {@code false}不展示
     */
    public abstract void startGalleryBrowserExt(@NonNull Context context, ArrayList<CacheFile> listCahceFile, final int pos, @NonNull Boolean showIndicator);

    /**
     * 阿里巴巴图片浏览, 加载更多大图
     * @param action 调用方fragment
     * @param requestCode 请求码
     * @param pos 设置预览基准点 文件位置索引
     * @param listCahceFile 基准点之后的图片文件列表,
     * @param showIndicator 预览时是否显示页码, {@code true}展示, {@code false}不展示
     */
    public abstract void startGalleryBrowserExt(@NonNull Fragment action, final int requestCode, ArrayList<CacheFile> listCahceFile, final int pos, boolean showIndicator);

    /**
     * 带图片操作提供者的图片浏览, 默认空实现
     * @param activity 调用方Activity
     * @param pos 设置预览基准点 文件位置索引
     * @param listCahceFile 基准点之后的图片文件列表,
     * @param providerClasses 图片预览摘要操作
     * @param showIndicator 预览时是否显示页码, {@code true}展示, {@code false}不展示
     */
    public void startGalleryBrowserExt(@NonNull Context activity, ArrayList<CacheFile> listCahceFile, final ArrayList<Class<? extends ImageActionProvider>> providerClasses, final int pos, @NonNull Boolean showIndicator){

    }

    /**
     * 选择单图后调用阿里巴巴的Gallery
     * @param action 调用方的Activity
     * @param index 当前预览的文件位置索引
     * @param listCahceFile 基准点之后的图片文件列表,
     * @param showIndicator 预览时是否显示页码, {@code true}展示, {@code false}不展示
     */
    public abstract void startPickGalleryBrowserAli(@NonNull Activity action, final int requestCode, ArrayList<CacheFile> listCahceFile, final int index, final Boolean showIndicator);

    /**
     * 选择单图后调用阿里巴巴的Gallery
     * @param action 调用方的fragment
     * @param requestCode 请求码
     * @param index 当前预览的文件位置索引
     * @param listCahceFile 基准点之后的图片文件列表,
     * @param showIndicator 预览时是否显示页码, {@code true}展示, {@code false}不展示
     */
    public abstract void startPickGalleryBrowserAli(@NonNull Fragment action, final int requestCode, ArrayList<CacheFile> listCahceFile, final int index, final Boolean showIndicator);

    /**
     * 选择图片后结果调用阿里巴巴的Gallery
     * @param requestCode 请求码, 启动时指定
     * @param result 指定Activity的onActivityResult()中的intent参数
     * @return 返回选择的图片文件路径列表
     */
    @Nullable
    public abstract ArrayList<String> getPickGalleryBrowserAliResult(int requestCode, @Nullable Intent result);

    /**
     * 跳转选择图片功能
     * 是单图选择器，还是多图选择器
     * @param activity 调用方activity
     * @param requestCode 指定的请求码
     */
    public abstract void startImagePicker(@NonNull Activity activity, int requestCode, String[] currentPath, int type);

}
