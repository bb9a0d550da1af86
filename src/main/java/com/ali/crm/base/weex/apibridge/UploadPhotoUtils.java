/*
 * Uploads a batch of local photo paths one at a time and reports the combined outcome to a
 * listener. uploadPhotos resets the batch state, shows a horizontal progress dialog and starts the
 * first upload. Each upload passes this object as its callback, and every finish or error callback
 * goes through uploadPhoto2TFSDone. That method records the result, advances currentPhotoIndex and
 * either starts the next upload or dismisses the dialog and builds the result JSON. The dialog's
 * cancel button stops the chain by clearing isUploading and reports whatever has finished so far.
 */
package com.ali.crm.base.weex.apibridge;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotoUtils implements FileUploadBaseListener {

    private Context mContext;
    private ProgressDialog mProgressDialog; // 上传多图进度
    private RemoteApiClient remoteApiClient;

    /**
     * Message code that photoHandler recognises as a request to advance the progress bar and
     * relabel the dialog.
     */
    private final int UPDATE_PROGRESS_DIALOG = 101;
    private boolean isUploading = false; // 标记是否正在上传
    private int currentPhotoIndex = 0; // 记录上传到第几张图片
    private List<JSONObject> photosList = new ArrayList<>();
    /**
     * Passed with every file to sendFile2TFS.
     */
    private String BIZ_CODE = "private_tfs";
    private JSONArray successUrls = new JSONArray(); // 上传成功的URL
    private int uploadFailureCount = 0; // 失败数量

    public interface UploadPhotoListener {
        public void success(JSONObject json);
    }

    private UploadPhotoListener uploadPhotoListener;

    public void setUploadPhotoListener(UploadPhotoListener uploadPhotoListener) {
        this.uploadPhotoListener = uploadPhotoListener;
    }

    public UploadPhotoUtils(Context c) {
        mContext = c;
        remoteApiClient = new RemoteApiClient(mContext);
    }

    /**
     * Each call starts a fresh batch by clearing the list, failure count and URL array. An empty
     * array shows no dialog and never calls the listener.
     */
    public void uploadPhotos(JSONArray photos) {
        photosList.clear();
        uploadFailureCount = 0;
        successUrls = new JSONArray();
        for (int i = 0; i < photos.length(); i++) {
            JSONObject photo = new JSONObject();
            try {
                photo.put("srcPath", photos.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            photosList.add(photo);
        }

        if (photosList.size() > 0) {
            isUploading = true;
            mProgressDialog = creatProcessDialog(photosList.size());
            mProgressDialog.setMessage(mContext.getString(R.string.h5_start_upload_photo));
            mProgressDialog.show();
            currentPhotoIndex = 0;
            // currentPhotoIndex is zero-based, so the label shows 1 for the first photo.
            mProgressDialog.setMessage(mContext.getString(R.string.h5_start_upload_prefix) + (currentPhotoIndex + 1) + mContext.getString(R.string.h5_start_upload_suffix));
            uploadPhoto2TFS();
        }
    }

    private void uploadPhoto2TFS() {
        if (isUploading) {
            JSONObject photo = photosList.get(currentPhotoIndex);
            // Passing this makes the onFinish and onError overrides below the only way the loop
            // moves on to the next photo.
            remoteApiClient.sendFile2TFS(photo.optString("srcPath"), BIZ_CODE, this);
        }
    }

    /**
     * Treats a blank or null URL as a failure, which is what onError passes in. For 3 photos with
     * the second failing, this ends with successUrls holding 2 URLs and uploadFailureCount at 1.
     */
    private void uploadPhoto2TFSDone(String urlLocation) {
        if (StringUtil.isBlank(urlLocation)) {
            uploadFailureCount++;
        } else {
            successUrls.put(urlLocation);
        }
        currentPhotoIndex++;
        if (currentPhotoIndex < photosList.size()) {
            // 继续上传
            photoHandler.sendEmptyMessage(UPDATE_PROGRESS_DIALOG);
            // Runs on the callback's thread while the dialog update is queued to the main thread,
            // so the label may read the index after it has already advanced.
            uploadPhoto2TFS();
        } else {
            // Reached only after the last photo, so the dialog closes before the listener sees the
            // result.
            mProgressDialog.dismiss();
            getUploadResult();
        }
    }

    private ProgressDialog creatProcessDialog(int photoSize) {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle(mContext.getString(R.string.h5_uploading_photo));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(photoSize);
        // Back and outside taps cannot close the dialog, so the negative button is the only way to
        // stop a batch.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the flag makes uploadPhoto2TFS do nothing, so no further photo is sent
                // even if a pending callback arrives.
                isUploading = false;
                dialog.dismiss();
                remoteApiClient.cancel();
                getUploadResult();
            }
        });
        return mProgressDialog;
    }

    /**
     * Called both on normal completion and on cancel. notUploadCount is total minus successes, so
     * it includes failed photos: 5 photos with 2 successes and 1 failure give notUploadCount 3.
     */
    private void getUploadResult() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("successUrls", successUrls); // 上传成功的URL
            jsonObject.put("notUploadCount", photosList.size() - successUrls.length()); // 没有上传的数量
            jsonObject.put("uploadFailureCount", uploadFailureCount); // 上传失败的数量
            jsonObject.put("uploadSucessCount", successUrls.length()); // 上传成功的数量
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (uploadPhotoListener != null) {
            uploadPhotoListener.success(jsonObject);
        }
    }

    /**
     * Bound to the main looper so that dialog changes always run on the UI thread, whichever
     * thread sends the message.
     */
    private Handler photoHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (UPDATE_PROGRESS_DIALOG == msg.what) {
                mProgressDialog.incrementProgressBy(1);
                mProgressDialog.setMessage(mContext.getString(R.string.h5_start_upload_prefix) + (currentPhotoIndex + 1) + mContext.getString(R.string.h5_start_upload_suffix));
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    });

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int percentage) {
    }

    @Override
    public void onFinish(UploadFileInfo fileInfo, String urlLocation) {
        uploadPhoto2TFSDone(urlLocation);
    }

    @Override
    public void onFinish(String urlLocation) {
        // Delegates with no file info so both finish variants end in uploadPhoto2TFSDone.
        onFinish(null, urlLocation);
    }

    @Override
    public void onError(String errType, String errCode, String errMsg) {
        uploadPhoto2TFSDone(null);
    }

    @Override
    public void onError(String errCode, String errMsg) {
        // Delegates with a null type so both error variants count as a failed photo.
        onError(null, errCode, errMsg);
    }
}
