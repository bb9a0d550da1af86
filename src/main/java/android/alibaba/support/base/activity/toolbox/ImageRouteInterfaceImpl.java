/*
 * Implements the image routing interface by forwarding each call to the static start or result
 * helpers of the gallery browser, image preview, image picker and scanner activities. Apart from
 * forwarding, it only turns boxed arguments into primitives: a null Boolean flag becomes false in
 * most overloads, and a null preview position or maximum size becomes 0. Result getters return
 * whatever the matching activity helper reads from the result intent. A caller therefore pairs
 * each start call with the getter of the same screen and the same request code.
 */
package android.alibaba.support.base.activity.toolbox;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class ImageRouteInterfaceImpl extends ImageRouteInterface {



    @Override
    public void startGalleryBrowserAli(@NonNull Context context, ArrayList<CacheFile> listCahceFile, int position, Boolean isDisplayDelete) {
        // A null isDisplayDelete is passed as false; the same rule applies in both pick overloads
        // below.
        ActivityGalleryBrowserAli.start(context, listCahceFile, position, isDisplayDelete == null ? false : isDisplayDelete.booleanValue());
    }

    @Override
    public void startPickGalleryBrowserAli(@NonNull Activity activity, int requestCode, ArrayList<CacheFile> listCahceFile, int position, Boolean isDisplayDelete) {
        ActivityGalleryBrowserAli.start(activity, requestCode, listCahceFile, position, isDisplayDelete == null ? false : isDisplayDelete.booleanValue());
    }

    @Override
    public void startPickGalleryBrowserAli(@NonNull Fragment fragment, int requestCode, ArrayList<CacheFile> listCahceFile, int position, Boolean isDisplayDelete) {
        ActivityGalleryBrowserAli.start(fragment, requestCode, listCahceFile, position, isDisplayDelete == null ? false : isDisplayDelete.booleanValue());
    }

    @Override
    @Nullable
    public ArrayList<String> getPickGalleryBrowserAliResult(int resultCode, @Nullable Intent intent) {
        // Reads the result intent of a gallery browser started by one of the pick overloads above.
        return ActivityGalleryBrowserAli.getPickGalleryBroserAllResult(resultCode, intent);
    }

    @Override
    public void startGalleryBrowserExt(@NonNull Activity activity,int requestCode, ArrayList<CacheFile> listCahceFile, int position, Boolean showIndicator) {
        ActivityGalleryBrowserExt.start(activity, requestCode, listCahceFile, position,showIndicator == null ? false : showIndicator.booleanValue());
    }

    @Override
    public void startGalleryBrowserExt(@NonNull Fragment fragment,int requestCode, ArrayList<CacheFile> listCahceFile, int position, boolean showIndicator) {
        // The flag is already a primitive here, so it passes through unchanged.
        ActivityGalleryBrowserExt.start(fragment, requestCode, listCahceFile, position,showIndicator);
    }

    @Override
    public void startGalleryBrowserExt(@NonNull Context context, ArrayList<CacheFile> listCahceFile, ArrayList<Class<? extends ImageActionProvider>> imageActionProviders, int position, @NonNull Boolean showIndicator) {
        // showIndicator is unboxed with no null check, so a null value throws
        // NullPointerException; the overload below maps null to false instead.
        ActivityGalleryBrowserExt.start(context, listCahceFile, imageActionProviders, position, showIndicator.booleanValue());
    }

    @Override
    public void startGalleryBrowserExt(@NonNull Context context, ArrayList<CacheFile> listCahceFile, int position, @NonNull Boolean showIndicator) {
        ActivityGalleryBrowserExt.start(context, listCahceFile, position, showIndicator == null ? false : showIndicator.booleanValue());
    }

    @Override
    public void startImagePreview(@NonNull Activity activity, int requestCode, String dir, ArrayList<String> list, @Nullable Integer position, @Nullable Integer maxSize) {
        // Example: a null position and a null maxSize are passed as 0 and 0; given values pass
        // through unchanged.
        ActivityImagePreview.start(activity, requestCode, dir, list, position == null ? 0 : position.intValue(), maxSize != null ? maxSize.intValue() : 0);
    }

    @Override
    public void startImagePreview(@NonNull Fragment fragment, int requestCode, String dir, ArrayList<String> list, @Nullable Integer position, @Nullable Integer maxSize) {
        ActivityImagePreview.start(fragment, requestCode, dir, list, position == null ? 0 : position.intValue(), maxSize != null ? maxSize.intValue() : 0);
    }

    @Override
    public Intent buildMultiImagePicker(@Nullable Context context, ArrayList<String> imagesPicked, int maxPickSize) {
        // Only builds the picker intent without starting it, so the caller can launch it and
        // choose its own request code.
        return ActivityMultiImagePicker.buildMultiImagePicker(context, imagesPicked, maxPickSize);
    }

    @Override
    public void startMultiImagePicker(@NonNull Activity activity, int requestCode, ArrayList<String> imagesPicked, int maxPickSize) {
        ActivityMultiImagePicker.startMultiImagePicker(activity, requestCode, imagesPicked, maxPickSize);
    }

    @Override
    public void startMultiImagePicker(@NonNull Fragment fragment, int requestCode, ArrayList<String> imagesPicked, int maxPickSize) {
        ActivityMultiImagePicker.startMultiImagePicker(fragment, requestCode, imagesPicked, maxPickSize);
    }

    @Override
    @Nullable
    public ArrayList<String> getMultiImagePickerResult(int resultCode, @Nullable Intent intent) {
        // Pair with startMultiImagePicker and the same request code.
        return ActivityMultiImagePicker.getMultiImagePickerResult(resultCode, intent);
    }

    @Override
    @Nullable
    public boolean getMultiImagePickerIsFromCameraResult(int resultCode, @Nullable Intent intent){
        return ActivityMultiImagePicker.getMultiImagePickerIsFromCameraResult(resultCode, intent);
    }

    @Override
    public void startImagePicker(@NonNull Activity activity, int requestCode, String[] imagesPicked, int selectMax) {
        // The already-picked paths go in as an array, while the result comes back as a list
        // through getImagePickerResult.
        ActivityImagePicker.start(activity, requestCode, imagesPicked, selectMax);
    }

    @Override
    public ArrayList<String> getImagePickerResult(int resultCode, @Nullable Intent intent) {
        return ActivityImagePicker.getImagePickerResult(resultCode, intent);
    }

    @Override
    public void startScanCamera(@NonNull Activity activity, int requestCode) {
        // Delegates to ActivityScan; the decoded text is read back with getScanCameraResult.
        ActivityScan.startScanCamera(activity, requestCode);
    }

    @Override
    @Nullable
    public String getScanCameraResult(int resultCode, @Nullable  Intent intent) {
        // Returns null unless the scan finished with RESULT_OK and an intent.
        return ActivityScan.getScanCameraResult(resultCode, intent);
    }

    /**
     * Needs no setup, so this is left empty.
     */
    @Override
    public void init(Application application) {
    }

}
