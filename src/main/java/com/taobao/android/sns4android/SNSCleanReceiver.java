/*
 * Listens for login broadcasts and clears social-network auth state when a login succeeds or is
 * cancelled; every received action is logged, and other actions trigger nothing else.
 */
package com.taobao.android.sns4android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.login4android.log.LoginTLogAdapter;

public class SNSCleanReceiver extends BroadcastReceiver {

	public static final String TAG = "login.AliuserActionReceiver";
	
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            LoginTLogAdapter.d(TAG, "action: " + action);
            // Success and cancel take the same cleanup path.
            if ("com.ali.user.sdk.login.SUCCESS".equals(action)) {
                cleanSNS();
            }else if ("com.ali.user.sdk.login.CANCEL".equals(action)) {
                cleanSNS();
            }
        }
    }

    private void cleanSNS(){
    	// Any Throwable from clearing is caught and printed, so cleanup can never make onReceive
    	// throw.
    	try {
        	SNSAuth.clean();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
