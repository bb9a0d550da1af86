/*
 * For every broadcast it receives, whatever the action, this receiver queries the current network
 * type and then asks UpdateManager to run its silent update path.
 */
package com.ali.crm.common.update.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ali.crm.common.update.NetworkInfo;
import com.ali.crm.common.update.UpdateManager;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkStateReceiver";
    
    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d(TAG, "update->NetworkStateReceiver: onReceive");
        NetworkInfo.getCurrentNetType(context);
        UpdateManager.getInstance().executeInSilent(context);
    }
}
