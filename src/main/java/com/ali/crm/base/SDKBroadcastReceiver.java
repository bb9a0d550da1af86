/*
 * Broadcast receiver that takes no action on any broadcast it receives.
 */
package com.ali.crm.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SDKBroadcastReceiver extends BroadcastReceiver {

    public SDKBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
