/*
 * Base activity that runs a runtime-permission request and hands the outcome to doAllow or doDeny,
 * plus small helpers for camera files, gallery refresh and screen size. getPermission stores the
 * request code and permission array in fields that the rationale dialog and
 * onRequestPermissionsResult read later, so one request at a time is assumed. Subclasses override
 * the two empty hooks to react to the outcome.
 */
package com.ali.crm.base.plugin.bussinesscard;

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

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;

import java.io.File;

public class OcrBaseActivity extends BaseActivity {
    /**
     * Set by getPermission and passed to doAllow or doDeny once the result arrives.
     */
    protected String permission_pattern[];
    protected int permission_request_code = 0;

    /**
     * message_resid_group is indexed in step with permission_pattern, so it needs one entry per
     * permission. At the first permission not yet granted, the method either shows a rationale
     * dialog or requests the whole array, then returns. doAllow runs at once only when every
     * permission is already granted or the array is null or empty.
     */
    protected void getPermission(int[] message_resid_group, @NonNull String[] permission_pattern, int requestCode) {
        permission_request_code = requestCode;
        this.permission_pattern = permission_pattern;
        if (permission_pattern != null && permission_pattern.length > 0) {
            for (int i = 0; i < permission_pattern.length; i++) {
                if (ContextCompat.checkSelfPermission(this,
                        permission_pattern[i])
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permission_pattern[i])) {
                        showRationaleDialog(message_resid_group[i], permission_pattern);
                        return;
                    } else {
                        // Requests the full array again, including permissions already granted, so
                        // the result covers the whole set.
                        ActivityCompat.requestPermissions(this,
                                permission_pattern,
                                permission_request_code);
                        return;
                    }
                }
            }
        }
        doAllow(permission_pattern);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                    @NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
        // Results for other request codes are ignored. An empty grantResults, as when the request
        // is interrupted, calls neither hook.
        if (requestCode == permission_request_code) {
            if (grantResults != null && grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // A single denial is enough to call doDeny.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        doDeny(permission_pattern);
                        return;
                    }
                }
                doAllow(permission_pattern);
                return;
            }
        }
    }
    /**
     * The dialog cannot be cancelled, so the user must choose: allow sends the request again, and
     * deny calls doDeny directly.
     */
    protected void showRationaleDialog(@StringRes int message,
                                       final @NonNull String[] permission_pattern) {
        new AlertDialog.Builder(this).setPositiveButton(R.string.card_btn_allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(OcrBaseActivity.this,
                        permission_pattern,
                        permission_request_code);
            }
        }).setNegativeButton(R.string.card_btn_deny, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                dialog.dismiss();
                doDeny(permission_pattern);
            }
        }).setCancelable(false).setMessage(message).show();
    }

    protected void doAllow(String[] permission_pattern) {

    }

    protected void doDeny(String[] permission_pattern) {

    }

    /**
     * Asks the media scanner to index the file so it appears in the gallery.
     */
    public void refreshGallery(File file){
        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        localIntent.setData(Uri.fromFile(file));
        OcrBaseActivity.this.sendBroadcast(localIntent);
    }

    /**
     * Creates the DCIM/Camera folder when it is missing and returns a path inside it; the file
     * itself is not created.
     */
    public static File createCameraFile(String imagePath) {
        String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File targetPath = new File(DCIM + File.separator + "Camera");
        if (!targetPath.exists())
            targetPath.mkdirs();
        File desPath = new File(targetPath, imagePath);
        return desPath;
    }

    /**
     * Width in pixels from the given context's display metrics, not this activity's;
     * getScreenHeight works the same way for height.
     */
    public int getScreenWidth(Context activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getScreenHeight(Context activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
