/*
 * Wraps the private "update_preference" SharedPreferences, which hold the download state for
 * updates: download id, silent flag, downloaded version sign, URL, file path and MD5. getInstance
 * builds one shared instance from the first non-null context. reset restores the empty values.
 * isDownloaded checks the stored sign and file path to decide whether the requested version is
 * already recorded as downloaded.
 */
package com.ali.crm.common.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

public class UpdatePreference {

    public static final String IS_SILENT_DOWNING = "is_silent_downing";

    public static final String KEY_DOWNLOAD_ID = "update_preference_download_id";
    public static final String KEY_IS_DOWNLOAD_SIGN = "update_preference_sign";
    public static final String KEY_SWITCH_SILIENT_ON = "update_preference_switch_silent_on";
    public static final String KEY_DOWNLOAD_URL_PATCH = "update_preference_url_patch";
    public static final String KEY_DOWNLOADED_FILE_PATH = "update_preference_file_path";
    public static final String KEY_APK_MD5 = "update_preference_apk_md5";

    private SharedPreferences mPref;

    private static final String PREFERENCE_NAME = "update_preference";
    private static final String TAG = "UpdatePreference";

    private static UpdatePreference instance;

    private UpdatePreference(Context context) {
        if (context != null) {
            mPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }

    public static UpdatePreference getInstance(Context context) {
        // Once an instance exists, later contexts are ignored. A null context before the first
        // creation gives null and caches nothing.
        if (instance == null) {

            if (context == null) {
                return null;
            } else {
                instance = new UpdatePreference(context);
            }

        }
        return instance;
    }

    /**
     * Exposes the raw preferences, so callers can read and write keys this class does not wrap.
     */
    public SharedPreferences getSharedPreferences() {
        return mPref;
    }

    void reset() {
        SharedPreferences.Editor editor = mPref.edit();
        // -1 stands for no download id, and the string keys are emptied so isDownloaded sees no
        // file.
        editor.putLong(KEY_DOWNLOAD_ID, -1);

        editor.putBoolean(IS_SILENT_DOWNING, false);
        editor.putString(KEY_IS_DOWNLOAD_SIGN, "");
        editor.putString(KEY_DOWNLOAD_URL_PATCH, "");
        editor.putString(KEY_DOWNLOADED_FILE_PATH, "");
        editor.putString(KEY_APK_MD5, "");
        // commit writes synchronously, so the cleared state is stored when reset returns.
        editor.commit();
    }

    /**
     * Example: with sign "2.1" and path "/a.apk" stored, "2.1" gives true and "2.2" gives false.
     * An empty version name gives true just when any path is stored.
     */
    public boolean isDownloaded(String newVersionName) {
        boolean isDownloaded = true;
        Log.d(TAG, "update->UpdateService: isDownloaded, newVersionName: " + newVersionName);
        String filePath = mPref.getString(KEY_DOWNLOADED_FILE_PATH, "");
        //newVersionName表示服务器端是否有新的版本，如果没有，说明不需要比较本地版本，只需判断文件路径是否存在，否则需要重新下载文件
        if (TextUtils.isEmpty(newVersionName)) {
            if (TextUtils.isEmpty(filePath)) {
                isDownloaded = false;
            }
            return isDownloaded;
        }

        String localVersionName = mPref.getString(KEY_IS_DOWNLOAD_SIGN, "");
        // A stored sign from another version means the file on record belongs to that version, so
        // it counts as not downloaded even when a path exists.
        if (!newVersionName.equals(localVersionName)) {
            isDownloaded = false;
        } else if (TextUtils.isEmpty(filePath)) {
            isDownloaded = false;
        }
        return isDownloaded;
    }
}
