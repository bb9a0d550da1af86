package com.ali.crm.common.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ali.crm.common.platform.util.MD5Helper;
import com.taobao.bspatch.BSPatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The updater's steps: download a package with the system's download manager into the patch
 * folder (BSPatch.getROOT()), remembered in the update preferences; rebuild a full package from a
 * patch (BSPatch) and hand a package to the system installer; open the download page in the
 * browser when installing fails.
 */
public class UpdateUtils {
    private static final String TAG = "UpdateUtils";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final String PATCH_SUFFIX = ".patch";

    public static ApplicationInfo getAppInfo(Context context) {
        return context.getApplicationInfo();
    }

    /**
     * The MD5 (lower-case hex) of a file's content, or empty when it can't be read.
     */
    public static String getMD5(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (IOException e) {
            Log.w(TAG, "update->UpdateUtils: can't read " + filePath, e);
            return "";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Enqueues the download of url into the patch folder under the URL's file name and remembers
     * its id, the version it brings and the file's path. A silent download shows no notification.
     * The download manager's completion broadcast (DownloadCompleteReceiver) then starts the
     * install.
     */
    public static long download(Activity activity, String url, String newVersionName, boolean forceUpdate,
                                boolean isSilent, int fileSize) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return -1;
        }
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = MD5Helper.md5(url);
        }
        File dir = new File(BSPatch.getROOT());
        dir.mkdirs();
        File file = new File(dir, name);
        file.delete();
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationUri(Uri.fromFile(file));
        request.setTitle(name);
        request.setNotificationVisibility(isSilent ? DownloadManager.Request.VISIBILITY_HIDDEN
                : DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (!file.getName().endsWith(PATCH_SUFFIX)) {
            request.setMimeType(APK_MIME_TYPE);
        }
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloadManager.enqueue(request);
        Log.d(TAG, "update->UpdateUtils: download " + url + " (" + fileSize + " bytes, force " + forceUpdate
                + ", silent " + isSilent + ") as " + id + " to " + file);
        UpdatePreference.getInstance(activity).getSharedPreferences().edit()
                .putLong(UpdatePreference.KEY_DOWNLOAD_ID, id)
                .putString(UpdatePreference.KEY_IS_DOWNLOAD_SIGN, newVersionName)
                .putString(UpdatePreference.KEY_DOWNLOADED_FILE_PATH, file.getAbsolutePath())
                .commit();
        return id;
    }

    /**
     * The file name of a path or URL without its extension ("a/b/crm-3.2.patch" gives "crm-3.2").
     */
    public static String getFileNameByString(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean isPatch(String filePath) {
        return filePath != null && filePath.toLowerCase().endsWith(PATCH_SUFFIX);
    }

    /**
     * Applies the patch to the installed package into newApkPath, checks the result against the
     * expected MD5 (when one was given) and installs it. False when any step fails.
     */
    public static boolean installPatch(Context context, String newApkPath, String patchPath) {
        String patch = patchPath.startsWith("file://") ? Uri.parse(patchPath).getPath() : patchPath;
        try {
            int result = BSPatch.bspatch(getAppInfo(context).sourceDir, newApkPath, patch);
            if (result != 0) {
                Log.w(TAG, "update->UpdateUtils: bspatch failed with " + result);
                return false;
            }
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "update->UpdateUtils: bspatch is not available", e);
            return false;
        }
        String md5 = UpdatePreference.getInstance(context).getSharedPreferences()
                .getString(UpdatePreference.KEY_APK_MD5, "");
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(getMD5(newApkPath))) {
            Log.w(TAG, "update->UpdateUtils: patched package does not match " + md5);
            return false;
        }
        return installApk(context, "file://" + newApkPath);
    }

    /**
     * Hands the package file to the system installer; false when the file is missing or no
     * installer takes it.
     */
    public static boolean installApk(Context context, String path) {
        Uri uri = Uri.parse(path);
        File file = new File(uri.getPath());
        if (!file.isFile()) {
            Log.w(TAG, "update->UpdateUtils: no package at " + path);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "update->UpdateUtils: no installer for " + path, e);
            return false;
        }
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.w(TAG, "update->UpdateUtils: no browser for " + url, e);
        }
    }

    /**
     * A silent download may run when the silent switch is on and the device is on Wi-Fi.
     */
    public static boolean isSilentAvailable(Context context) {
        SharedPreferences pref = UpdatePreference.getInstance(context).getSharedPreferences();
        return pref.getBoolean(UpdatePreference.KEY_SWITCH_SILIENT_ON, false)
                && NetworkInfo.getCurrentNetType(context) == NetworkInfo.NET_TYPE_WIFI;
    }

    /**
     * Forgets the last download.
     */
    public static void reset(Context context) {
        UpdatePreference.getInstance(context).reset();
    }
}
