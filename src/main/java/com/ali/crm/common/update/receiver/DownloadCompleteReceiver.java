/*
 * Turns the system download-complete broadcast into an install request. Every
 * DownloadManager.ACTION_DOWNLOAD_COMPLETE starts UpdateService with ACTION_INSTALL, and that
 * action installs whatever file path is stored in preferences.
 */
package com.ali.crm.common.update.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.update.UpdateActionType;
import com.ali.crm.common.update.UpdateService;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    private static final String TAG = "DCReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that has no context, no intent or no action is ignored.
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        Logger.d(TAG, "update->DownloadCompleteReceiver: action: " + action);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            Logger.d(TAG, "update->DownloadCompleteReceiver: start service-> UpdateService.ACTION_INSTALL ");
            // The intent carries no download id and no URL, so UpdateService relies only on its
            // stored path.
            Intent i = new Intent(context, UpdateService.class);
            i.setAction(UpdateActionType.ACTION_INSTALL.toString());
            context.startService(i);
        }

    }
}
