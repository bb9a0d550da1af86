/*
 * Handles update requests one at a time on the IntentService worker thread, where the intent's
 * action chooses between a silent download, a download-or-install, and installing a file already
 * recorded. Downloads are not performed here. The chosen URL and its metadata go out as a local
 * broadcast with BROADCAST_ACTION_START_DOWNLOAD, and a listener carries out the download. The
 * SharedPreferences from UpdatePreference are the shared state: the patch URL, MD5 and silent flag
 * are written before a download is announced, and the stored file path is read back at install
 * time.
 */
package com.ali.crm.common.update;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.bspatch.BSPatch;

import java.io.File;

public class UpdateService extends IntentService {
    private static final String TAG = "UpdateService";
    public static final String BROADCAST_ACTION_START_DOWNLOAD = "update.action.ACTION_START_DOWNLOAD";
    /**
     * These extra keys are shared by the intents this service receives and the start-download
     * broadcast it sends. The size is read and forwarded as an int that defaults to 0.
     */
    public static final String EXTRA_DOWNLOAD_URL = "extra_update_download_url";
    public static final String EXTRA_DOWNLOAD_URL_PATCH = "extra_update_download_url_patch";
    public static final String EXTRA_DOWNLOAD_SIZE = "extra_update_download_size";
    public static final String EXTRA_DOWNLOAD_PATCH_SIZE = "extra_update_download_patch_size";
    public static final String EXTRA_DOWNLOAD_APK_SIZE = "extra_update_download_apk_size";
    public static final String EXTRA_IS_SILENT = "extra_update_is_silent";
    public static final String EXTRA_DOWNLOAD_NEWVERSIONNAME = "extra_update_download_newversionname";
    public static final String EXTRA_DOWNLOAD_FORCE_UPDATE = "extra_update_download_force_update";
    public static final String EXTRA_DOWNLOAD_ID = "extra_update_download_id";
    public static final String EXTRA_APK_MD5 = "extra_update_apk_md5";

    /**
     * Both are set in onCreate, which runs before any onHandleIntent call, so the handlers can use
     * them without checks. This one editor is reused for every write.
     */
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "update->UpdateService: onCreate");
        mSp = UpdatePreference.getInstance(this).getSharedPreferences();
        mEditor = mSp.edit();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any exception is caught and only printed, including the one a null intent would cause. A
        // failed request therefore ends quietly, and the next queued intent still runs.
        try {
            Log.d(TAG, "update->UpdateService: onHandleIntent");
            String url = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
            String newVersionName = intent.getStringExtra(EXTRA_DOWNLOAD_NEWVERSIONNAME);
            String patchUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL_PATCH);
            boolean forceUpdate = intent.getBooleanExtra(EXTRA_DOWNLOAD_FORCE_UPDATE, false);
            int size = intent.getIntExtra(EXTRA_DOWNLOAD_SIZE, 0);
            String md5 = intent.getStringExtra(EXTRA_APK_MD5);

            String action = intent.getAction();
            Log.d(TAG, "update->action: " + action + ", url: " + url + ", md5: " + md5);
            // An unknown or null action matches no branch and does nothing, because equals(null)
            // is false.
            if (UpdateActionType.ACTION_DOWNLOAD_SILENT.toString().equals(action)) {
                Log.d(TAG, "update->UpdateService: ACTION_DOWNLOAD_SILENT");
                // A silent request for a version already marked as downloaded stops here, with no
                // new download and no install.
                boolean downloaded = UpdatePreference.getInstance(this).isDownloaded(newVersionName);
                if (downloaded) {
                    Log.d(TAG, "update->UpdateService: ACTION_DOWNLOAD_SILENT downloaded already");
                } else {
                    Log.d(TAG, "update->UpdateService: ACTION_DOWNLOAD_SILENT never download");
                    // If UpdateUtils reports that silent install is unavailable, the silent
                    // request is simply dropped.
                    boolean isSilent = isSilentAvailable();
                    if (isSilent) {// 判断是否可以静默安装
                        Log.d(TAG, "update->UpdateService: ACTION_DOWNLOAD_SILENT prepare download");
                        resetCache();// 重置preference
                        download(url, newVersionName, patchUrl, md5, forceUpdate, true, size);
                    }
                }
            } else if (UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString().equals(action)) {
                Log.d(TAG, "update->UpdateService: ACTION_DOWNLOAD_INSTALL");
                boolean downloaded = UpdatePreference.getInstance(this).isDownloaded(newVersionName);
                if (downloaded) {
                    Log.d(TAG, "update->UpdateService: ACTION_DOWNLOAD_INSTALL downloaded already");
                    // If no file path was recorded, the empty default makes install return without
                    // doing anything.
                    String filePath = mSp.getString("update_preference_file_path", "");
                    install(url, filePath);
                } else {
                    Log.d(TAG, "update->UpdateService: ACTION_DOWNLOAD_INSTALL never download");
                    resetCache();// 重置preference
                    download(url, newVersionName, patchUrl, md5, forceUpdate, false, size);
                }
            } else if (UpdateActionType.ACTION_INSTALL.toString().equals(action)) {
                Log.d(TAG, "update->UpdateService: ACTION_INSTALL");
                // When DownloadCompleteReceiver starts this action, the intent carries no extras.
                // The url is then null, so install cannot fall back to the browser.
                String filePath = mSp.getString("update_preference_file_path", "");
                install(url, filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void install(String url, final String filePath) {
        Log.d(TAG, "update->UpdateService: install");
        if (!TextUtils.isEmpty(filePath)) {
            // This name is used only on the patch branch, where it is joined with
            // BSPatch.getROOT() to form the first path passed to installPatch.
            final String newFileName = UpdateUtils.getFileNameByString(filePath);
            final String path = "file://" + filePath;
            boolean success = false;
            if (isPatch(path)) {
                success = UpdateUtils.installPatch(this, BSPatch.getROOT() + File.separator + newFileName, path);
            } else {
                success = UpdateUtils.installApk(this, path);
            }
            // fall back to the browser when installation fails
            if (!success && !TextUtils.isEmpty(url)) {
                UpdateUtils.openBrowser(this, url);
            }
        }
    }

    // 判断是否能可以静默安装
    private boolean isSilentAvailable() {
        boolean isSilent = UpdateUtils.isSilentAvailable(this);
        Log.d(TAG, "update->UpdateService: isSilentAvailable, isSilent: " + isSilent);
        return isSilent;
    }

    private boolean isPatch(final String filePath) {
        Log.d(TAG, "update->UpdateService: isPatch, file path: " + filePath);
        return UpdateUtils.isPatch(filePath);
    }

    /**
     * This runs before every new download and before saveCache. Because of that order, whatever
     * UpdateUtils.reset clears cannot remove the patch URL and MD5 written for the current
     * download.
     */
    private void resetCache() {
        Log.d(TAG, "update->UpdateService: resetCache");
        UpdateUtils.reset(this);
    }

    private void download(String url, String newVersionName, String patchUrl, String md5, boolean forceUpdate, boolean isSilent, int size) {
        Log.d(TAG, "update->UpdateService: download, url: " + url + ", patchUrl: " + patchUrl + ", md5: " + md5 + ", isSilent: " + isSilent);
        // Nothing is announced when both URLs are empty. For example, an empty url with a patchUrl
        // set still goes ahead and downloads the patch.
        if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(patchUrl)) {
            // These values are persisted before the broadcast, so they are already stored when any
            // listener reacts.
            saveCache(patchUrl, md5);
            // the patch url takes precedence over the full apk url
            String downUrl = url;
            if (!TextUtils.isEmpty(patchUrl)) {
                downUrl = patchUrl;
            }
            Intent intent = new Intent(BROADCAST_ACTION_START_DOWNLOAD);
            intent.putExtra(EXTRA_DOWNLOAD_URL, downUrl);
            intent.putExtra(EXTRA_DOWNLOAD_NEWVERSIONNAME, newVersionName);
            intent.putExtra(EXTRA_DOWNLOAD_FORCE_UPDATE, forceUpdate);
            // The size is forwarded unchanged, even when downUrl is the patch URL.
            intent.putExtra(EXTRA_DOWNLOAD_SIZE, size);
            if (isSilent) {
                // commit() writes synchronously, so the silent flag is stored before the broadcast
                // goes out.
                mEditor.putBoolean("is_silent_downing", true).commit();
                intent.putExtra(EXTRA_IS_SILENT, true);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                intent.putExtra(EXTRA_IS_SILENT, false);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }

    private void saveCache(String patchUrl, String md5) {
        Log.d(TAG, "update->UpdateService: save, patchUrl: " + patchUrl + ", md5: " + md5);
        mEditor.putString("update_preference_url_patch", patchUrl);
        mEditor.putString("update_preference_apk_md5", md5);
        mEditor.commit();
    }

    private void setDownloadId(long downloadId) {
        Log.d(TAG, "update->UpdateService: setDownloadId");
        // The id is stored as a long and committed right away.
        mEditor.putLong("update_preference_download_id", downloadId);
        mEditor.commit();
    }
}
