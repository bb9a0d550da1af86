/*
 * Short-lived activity that sets no layout. It binds to RadioService, reads the current position
 * and duration, and returns them with a whole-number percentage as its result, then finishes. All
 * of the work happens in onServiceConnected, after the bind from onCreate succeeds. The launching
 * intent is reused as the result intent, so any extras the caller sent are returned together with
 * the three that are added.
 */
package com.ali.crm.base.plugin.radio;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.common.platform.util.Logger;

public class RadioJsBridgeActivity extends BaseActivity {

    private static final String TAG = RadioJsBridgeActivity.class.getSimpleName();

    private Intent resultIntent;

    private RadioService.MusicPlaybackLocalBinder radioServiceBinder;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger.i(TAG, "onServiceConnected");
            radioServiceBinder = (RadioService.MusicPlaybackLocalBinder) iBinder;
            Bundle bundle = radioServiceBinder.getCurrentPlayInfo();
            int position = bundle.getInt("current_play_position");
            int duration = bundle.getInt("duration");
            // Integer percentage: a position of 45000 with a duration of 180000 gives
            // 100*45000/180000 = 25. A duration of zero yields 0 instead of dividing by zero.
            int progress = duration > 0 ? (100 * position / duration) : 0;
            resultIntent.putExtra("current_play_position", position);
            resultIntent.putExtra("duration", duration);
            resultIntent.putExtra("progress", progress);

            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.i(TAG, "onServiceDisconnected");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Reuses the caller's intent as the result, so its own extras come back alongside the
        // added ones.
        resultIntent = getIntent();
        Intent radioServiceIntent = new Intent(this,RadioService.class);
        bindService(radioServiceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Pairs with the bind in onCreate; the finish() call in the connection callback leads
        // here.
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
