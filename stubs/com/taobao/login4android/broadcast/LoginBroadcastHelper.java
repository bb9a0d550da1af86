// Stand-in for the login SDK, which no registry serves: registers the app's login receivers for every LoginAction
// and sends those broadcasts inside the process (LocalBroadcastManager).
package com.taobao.login4android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Map;

public class LoginBroadcastHelper {

    public static void registerLoginReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (LoginAction action : LoginAction.values()) {
            filter.addAction(action.name());
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, filter);
    }

    public static void unregisterLoginReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
    }

    /**
     * Sends one login action with the given extras; returns whether any receiver got it.
     */
    public static boolean sendLoginBroadcast(Context context, LoginAction action, Map<String, String> extras) {
        if (context == null || action == null) {
            return false;
        }
        Intent intent = new Intent(action.name());
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        return LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
