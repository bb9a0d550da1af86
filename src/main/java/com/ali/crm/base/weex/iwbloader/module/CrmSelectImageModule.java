/*
 * Weex module that gives script code an image path, either from a new camera photo or from a
 * gallery pick. selectImage stores the callback for the chosen source and starts the matching
 * activity for result. onActivityResult matches the request code and answers that callback with a
 * map holding filePath, which is an empty string when nothing was obtained. The camera flow
 * depends on mImageUri surviving between launch and result.
 */
package com.ali.crm.base.weex.iwbloader.module;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class CrmSelectImageModule extends WXModule {

    /**
     * The two request codes tell the camera flow and the gallery flow apart in onActivityResult.
     */
    private static int TAKE_PHOTO = 10021;

    private static int SELECT_IMAGE = 10022;

    /**
     * Target file of the pending camera capture; it is set in takePhotoFromCamera and read back
     * when the result arrives.
     */
    private Uri mImageUri = null;

    private JSCallback mTakePhotoCallback;

    private JSCallback mSelectImageCallback;

    @JSMethod
    public void selectImage(String param,JSCallback takePhotoCallback){
        // If the context is not an Activity, nothing starts and the callback never fires, since
        // both flows need startActivityForResult. sourceType 1 picks the camera and 2 the gallery;
        // other values get no reply. A missing sourceType unboxes null and throws.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            JSONObject json = JSONObject.parseObject(param);
            int sourceType = json.getInteger("sourceType");
            if (sourceType == 1) {
                mTakePhotoCallback = takePhotoCallback;
                takePhotoFromCamera();
            } else if (sourceType == 2) {
                mSelectImageCallback = takePhotoCallback;
                takePhotoFromAlbum();
            }
        }
    }

    public void takePhotoFromCamera() {
        // The file is named after System.currentTimeMillis() with a .jpg suffix at the external
        // storage root. It is created empty beforehand so the camera has a target, and a creation
        // failure is only printed.
        File outputImage = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mImageUri = Uri.fromFile(outputImage);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // With EXTRA_OUTPUT set, the camera writes the full image to mImageUri rather than
        // returning it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent, TAKE_PHOTO);
    }

    public void takePhotoFromAlbum() {
        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
        intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intentToPickPic, SELECT_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HashMap<String, Object> result = new HashMap<>();
        if (requestCode == TAKE_PHOTO) {
            if (mTakePhotoCallback != null) {
                // On success, the camera path comes from mImageUri rather than from data, because
                // the image is already in that file; a cancelled capture yields an empty filePath.
                if (resultCode == Activity.RESULT_OK) {
                    String imagePath = getImagePath(mImageUri, null);
                    result.put("filePath", imagePath);
                } else {
                    result.put("filePath", "");
                }

                // Ask the media scanner to index the new photo.
                try {
                    mWXSDKInstance.getContext().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mImageUri));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mTakePhotoCallback.invoke(result);
            }
        } else if (requestCode == SELECT_IMAGE) {
            if (mSelectImageCallback != null) {
                // A null intent, as when the picker is cancelled, answers with an empty filePath
                // straight away.
                if (data == null) {
                    result.put("filePath", "");
                    mSelectImageCallback.invoke(result);
                    return;
                } else {
                    String imagePath = "";
                    try {
                        Uri selectedImage = data.getData();
                        // The path is read from the DATA column of the media row returned by the
                        // picker; any failure along the way, such as a null cursor, leaves
                        // imagePath empty.
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor c = mWXSDKInstance.getContext().getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        imagePath = c.getString(columnIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    result.put("filePath", imagePath);
                    mSelectImageCallback.invoke(result);
                }
            }
        }
    }


    private String getImagePath(Uri uri, String selection){
        if (uri == null) {
            return "";
        }

        String path = null;
        try {
            path = uri.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

}
