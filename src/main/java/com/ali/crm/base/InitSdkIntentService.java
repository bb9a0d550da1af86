/*
 * Runs app SDK initialisation off the main thread: start sends an Intent with a fixed action, and
 * IntentService delivers it on its worker thread, where onHandleIntent calls the application's
 * initInIntentService.
 */
package com.ali.crm.base;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class InitSdkIntentService extends IntentService {
    private static final String ACTION = "com.ali.crm.base.action";

    public InitSdkIntentService() {
        super("InitSdkIntentService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, InitSdkIntentService.class);
        intent.setAction(ACTION);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored and triggers no initialisation.
        if (intent != null) {
            WorkAppContext.getApplication().initInIntentService();
        }
    }
}
