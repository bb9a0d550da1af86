/*
 * Handles the server's update-check reply. It reads the update fields from the response object and
 * records under a per-version key whether an update is available. It announces that through a
 * local broadcast, then either starts a silent background download or shows a confirm dialog whose
 * buttons start a download-and-install, remember an ignored version, or dismiss it. execute stores
 * the context that detectUpdateInfo, its threads and its listeners rely on, so that context must
 * be set before detectUpdateInfo does any work. isNeedUpdate reads the stored flag back later.
 */
package com.ali.crm.base.util.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.ali.crm.base.R;
import com.ali.crm.base.util.LocalAccessor;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.common.update.IUpdateCallback;
import com.ali.crm.common.update.UpdateActionType;
import com.ali.crm.common.update.UpdateManager;
import com.ali.crm.common.update.UpdatePreference;

import java.text.DecimalFormat;

/**
 * The two-flag constructor serves dialog-based checks; the single-flag constructor only sets
 * silentUpdate and leaves the other flags false.
 */
public class InitUpdateCallback implements IUpdateCallback {
    private final static String TAG = InitUpdateCallback.class.getSimpleName();
    private AlertDialog.Builder tDialog;

    /**
     * These fields are overwritten by each detectUpdateInfo call and read later by the download
     * threads and button listeners, so those see the values of the latest response.
     */
    private boolean forceUpdate;
    private String url;
    private String newVersionName;
    private String md5;
    private boolean isManualCheckUpdate;
    private boolean needShowIgnoreMenu;
    private boolean silentUpdate;
    private String patchUrl;
    private int fileSize;

    /**
     * When non-blank, channel_url takes the place of the response's updateUrl as the download URL.
     */
    private String channel_url;

    private Context context;

    /**
     * Manual mode makes a no-update reply show the newest-version dialog; needShowIgnoreMenu lets
     * a previously ignored version suppress the dialog.
     */
    public InitUpdateCallback(boolean isManualCheckUpdate, boolean needShowIgnoreMenu) {
        this.isManualCheckUpdate = isManualCheckUpdate;
        this.needShowIgnoreMenu = needShowIgnoreMenu;
    }

    public InitUpdateCallback(boolean silentUpdate) {
        this.silentUpdate = silentUpdate;
    }

    @Override
    public void execute(Context context, Object obj) {
        // Stored before parsing because getUpdateKey, the broadcasts, the threads and the dialog
        // all use this context.
        this.context = context;
        RemoteApiResponse res = (RemoteApiResponse) obj;
        detectUpdateInfo(res);
    }

    /**
     * Returns true only when the confirm dialog is shown; a missing payload, a blank URL, a silent
     * download, an ignored version or a no-update reply all return false.
     */
    public boolean detectUpdateInfo(RemoteApiResponse res) {
        // 没有更新信息
        if (res.obj == null) {
            return false;
        }
        Logger.d(TAG, "Channel_URL is :" + channel_url);
        url = StringUtil.isNotBlank(channel_url) ? channel_url : res.obj.optString("updateUrl");
        Logger.d(TAG, "URL is :" + url);
        newVersionName = res.obj.optString("updateVersionName");
        String needUpdate = res.obj.optString("needUpdate");
        String updateHint = res.obj.optString("updateHint");
        forceUpdate = res.obj.optBoolean("forceUpdate", false);
        fileSize = res.obj.optInt("fileSize");
        // When a patch URL is present, the size shown and passed on is the patch size, e.g.
        // fileSize 20971520 with patchSize 3145728 leaves fileSize at 3145728.
        patchUrl = res.obj.optString("patchUrl");
        if (StringUtil.isNotBlank(patchUrl)) {
            fileSize = res.obj.optInt("patchSize");
        }
        md5 = res.obj.optString("fileMd5");

        // Compared case-insensitively with "true", so "TRUE" also counts; any other value takes
        // the no-update branch.
        if (needUpdate.equalsIgnoreCase(Boolean.TRUE.toString())) {
            // 必须检查成功获得url，才能更新
            if (StringUtil.isBlank(url)) {
                return false;
            }

            // The silent path writes no flag and sends no broadcast; the download starts on a new
            // thread and only when external storage is mounted, otherwise nothing happens.
            if (silentUpdate) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            UpdateManager.getInstance().startService(context,
                                    UpdateActionType.ACTION_DOWNLOAD_SILENT, url, newVersionName, patchUrl, md5, forceUpdate, fileSize);
                        }
                    }
                }).start();
                return false;
            } else {
                final LocalAccessor localAccessor = LocalAccessor.getInstance();
                // The flag is saved and broadcast before the ignore-version check, so an ignored
                // version still reads as needing an update through isNeedUpdate.
                localAccessor.saveBoolean(getUpdateKey(context), true);
                // 发送广播
                final Intent intent = new Intent("com.ali.crm.intent.action.ACTION_APP_CHECK_UPDATE");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                // 需要显示忽略此版本功能 && 非强制升级 && 保存的忽略版本号 = 当前获取的版本号 则不显示升级提示框

                if (needShowIgnoreMenu && !forceUpdate
                        && newVersionName.equalsIgnoreCase(localAccessor.getSavedString("ignore_version"))) {
                    return false;
                }
                tDialog = new AlertDialog.Builder(context);
                tDialog.setTitle(context.getString(R.string.confirm_install_hint) + " Version" + newVersionName);
                if (StringUtil.isNotBlank(updateHint)) {
                    // Size is shown in megabytes with two decimals, e.g. 5242880 bytes gives
                    // 5242880 / 1024 / 1024 = 5 and the text "5.00MB"; a size of zero shows only
                    // the hint.
                    if (fileSize > 0) {
                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                        String fileSizeMb = df.format(((float) fileSize / 1024f / 1024f)) + "MB";
                        tDialog.setMessage(updateHint + "\n" + context.getString(R.string.update_file_size) + fileSizeMb);
                    } else {
                        tDialog.setMessage(updateHint);
                    }
                } else {
                    tDialog.setMessage(R.string.confirm_install);
                }

                tDialog.setPositiveButton(R.string.do_update_app,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The download is started on a new thread so the dialog callback
                                // returns at once.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (!Environment.getExternalStorageState().equals(
                                                Environment.MEDIA_MOUNTED)) {
                                            // Toast needs a Looper on the calling thread; loop()
                                            // then keeps this worker thread running to process the
                                            // toast, so the return below is reached only after
                                            // that looper quits.
                                            Looper.prepare();
                                            Toast.makeText(context,
                                                    context.getString(R.string.cannot_download),
                                                    Toast.LENGTH_LONG)
                                                    .show();
                                            Looper.loop();
                                            return;
                                        } else {
                                            UpdatePreference.getInstance(context)
                                                    .getSharedPreferences().getBoolean("is_silent_downing", false);
                                            // Unlike the silent path, this requests
                                            // ACTION_DOWNLOAD_INSTALL with the same fields.
                                            UpdateManager.getInstance().startService(context,
                                                    UpdateActionType.ACTION_DOWNLOAD_INSTALL, url, newVersionName, patchUrl, md5, forceUpdate, fileSize);
                                        }
                                    }
                                }).start();
                            }
                        });

                // 如果是强制升级或者已经忽略过此版本，则不显示忽略此更新按钮
                if (!forceUpdate && !newVersionName.equalsIgnoreCase(localAccessor.getSavedString("ignore_version"))) {
                    tDialog.setNeutralButton(context.getResources().getString(R.string.ignore_version),
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    localAccessor.saveString("ignore_version", newVersionName);
                                }
                            });
                }
                // 强制升级则对话框不可取消,否则显示取消按钮，点击后不升级，下次如果还可以升级，可以再弹出
                if (forceUpdate) {
                    tDialog.setCancelable(false);
                } else {
                    tDialog.setNegativeButton(context.getResources().getString(R.string.cancel),
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }
                tDialog.show();
                return true;
            }
        } else {
            // Stores false under the per-version key and broadcasts, so listeners that read
            // isNeedUpdate see no update.
            LocalAccessor.getInstance().saveBoolean(getUpdateKey(context), false);
            // 发送广播
            Intent intent = new Intent("com.ali.crm.intent.action.ACTION_APP_CHECK_UPDATE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // 如果当前为手动检测更新,则显示已经是最新版本
            if (isManualCheckUpdate) {
                UIHelper.showDialog(context, "",
                        context.getString(R.string.newest_version), 0);
            }
            return false;
        }
    }

    /**
     * Builds "NEWVERSION_" plus the installed versionCode, e.g. versionCode 42 gives
     * NEWVERSION_42, so a flag saved by one build is not read by another; if the package lookup
     * throws, the bare prefix is used.
     */
    private static String getUpdateKey(Context ctx) {
        String key = "NEWVERSION_";
        try {
            PackageInfo localPackageInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 1);
            key += localPackageInfo.versionCode;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return key;
    }


    /**
     * Returns the flag detectUpdateInfo last saved for the installed versionCode.
     */
    public static boolean isNeedUpdate(Context ctx) {
        return LocalAccessor.getInstance().getSavedBoolean(getUpdateKey(ctx));
    }
}
