/*
 * Base Activity that runs a runtime-permission flow and reports the outcome to the doAllow and
 * doDeny hooks, which subclasses override. It also creates files under the shared DCIM Camera
 * folder, asks the media scanner to index a file and reads screen size. getPermission stores the
 * request code and pattern array that the result callback and dialog read later.
 */
package com.alibaba.icbu.ocr.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * @description: ai-ocr
 **/

public class OcrBaseActivity extends Activity {
    /**
     * Request code remembered by getPermission, so onRequestPermissionsResult ignores results for
     * other requests.
     */
    protected int permission_request_code = 0;
    protected String[] permission_pattern;
    /**
     * Stops at the first permission not granted. If a rationale should be shown, the message at
     * the same index is used, so the message array needs an entry for that index. Otherwise the
     * whole array is requested at once. doAllow runs directly only when every permission is
     * granted or patterns is null or empty.
     */
    protected void getPermission(int[] permission_rationale_message, @NonNull String[] patterns,int request_code) {
        permission_request_code = request_code;
        permission_pattern = patterns;
        if (permission_pattern != null && permission_pattern.length > 0) {
            for (int i = 0; i < permission_pattern.length; i++) {
                //判断是否具备权限
                if (ContextCompat.checkSelfPermission(this, permission_pattern[i]) != PackageManager.PERMISSION_GRANTED) {
                    //判断是否需要向用户解释为啥需要申请该权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission_pattern[i])) {
                        showRationaleDialog(permission_rationale_message[i],permission_pattern);
                        return;
                    }
                    ActivityCompat.requestPermissions(this, permission_pattern, permission_request_code);
                    return;
                }
            }
        }
        //已经开启了所有的权限 处理业务逻辑
        doAllow(permission_pattern);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        //判断申请权限的返回码 做对应的业务处理
        if (requestCode == permission_request_code && grantResults != null && grantResults.length > 0) {
            // Every result must be granted for doAllow, and one denial calls doDeny. Both get the
            // stored pattern array, not the permissions argument. An empty result array calls
            // neither.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    doDeny(permission_pattern);
                    return;
                }
            }
            doAllow(permission_pattern);
        }
    }
    /**
     * 显示对话框向用户说明为什么需要这个权限
     */
    protected void showRationaleDialog(@StringRes int vMsgResId,@NonNull final String[] patterns) {
        // The dialog cannot be cancelled, so the user must pick a button. Allow re-requests the
        // same patterns with the stored code; deny calls doDeny without asking the system.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.card_btn_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(OcrBaseActivity.this, patterns, permission_request_code);
                    }
                }).setNegativeButton(R.string.card_btn_deny, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.dismiss();
                doDeny(patterns);
            }
        }).setCancelable(false)
                .setMessage(vMsgResId)
                .show();
    }

    protected void doAllow(String[] patterns) {

    }

    protected void doDeny(String[] patterns) {

    }
    /**
     * 更新相册
     */
    public void refreshGallery(File file) {
        // Broadcasts a media scan request for the file so the gallery can list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
    }

    /**
     * Only builds the File object inside DCIM/Camera, creating that folder when absent; the file
     * itself is not created here.
     */
    public static File createCameraFile(String fileName) {
        String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File cameraFolder = new File(rootPath + File.separator + "Camera");
        if (!cameraFolder.exists()) {
            cameraFolder.mkdirs();
        }
        File file = new File(cameraFolder, fileName);
        return file;
    }
    /**
     * Both size helpers return pixels from the passed context's display metrics rather than this
     * activity's.
     */
    public int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
