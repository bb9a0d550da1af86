package com.ali.crm.common.update;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Runs the app's update check (a delegate that asks the server and a callback that acts on the
 * answer) and starts UpdateService for a download or an install. A silent check, once set and
 * switched on, runs again whenever the device is on Wi-Fi (NetworkStateReceiver).
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";

    private static final UpdateManager instance = new UpdateManager();

    private IUpdateDelegate silentDelegate;
    private IUpdateCallback silentCallback;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return instance;
    }

    public void execute(Context context, IUpdateDelegate delegate, IUpdateCallback callback) {
        if (context != null && delegate != null) {
            delegate.execute(context, callback);
        }
    }

    /**
     * The check that runs silently.
     */
    public void setSilent(IUpdateDelegate delegate, IUpdateCallback callback) {
        silentDelegate = delegate;
        silentCallback = callback;
    }

    /**
     * Whether silent downloads are allowed; kept in the update preferences.
     */
    public void switchSilentOn(Context context, boolean on) {
        UpdatePreference.getInstance(context).getSharedPreferences().edit()
                .putBoolean(UpdatePreference.KEY_SWITCH_SILIENT_ON, on).commit();
    }

    /**
     * Runs the silent check when it is set, switched on and the device is on Wi-Fi.
     */
    public void executeInSilent(Context context) {
        if (context == null || silentDelegate == null) {
            return;
        }
        if (UpdateUtils.isSilentAvailable(context)) {
            Log.d(TAG, "update->UpdateManager: executeInSilent");
            execute(context, silentDelegate, silentCallback);
        }
    }

    /**
     * Starts UpdateService with the action and the download's details.
     */
    public void startService(Context context, UpdateActionType actionType, String url, String newVersionName,
                             String patchUrl, String md5, boolean forceUpdate, int fileSize) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.setAction(actionType.toString());
        intent.putExtra(UpdateService.EXTRA_DOWNLOAD_URL, url);
        intent.putExtra(UpdateService.EXTRA_DOWNLOAD_NEWVERSIONNAME, newVersionName);
        intent.putExtra(UpdateService.EXTRA_DOWNLOAD_URL_PATCH, patchUrl);
        intent.putExtra(UpdateService.EXTRA_APK_MD5, md5);
        intent.putExtra(UpdateService.EXTRA_DOWNLOAD_FORCE_UPDATE, forceUpdate);
        intent.putExtra(UpdateService.EXTRA_DOWNLOAD_SIZE, fileSize);
        context.startService(intent);
    }
}
