/*
 * Shows a full-width strip, 30 dp tall, pinned to the top of the screen above other apps, and
 * opens AnchorActivity when it is tapped. onCreate inflates the strip, hides it and adds it to the
 * WindowManager once. Bound clients reach the service through MusicBinder.getService and switch
 * the strip with show and hide. onDestroy removes the strip again.
 */
package com.ali.crm.base.plugin.live;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ali.crm.base.R;
import com.ali.crm.base.util.UIHelper;
import com.ali.crmlive.AnchorActivity;

public class FloatingService extends Service implements View.OnClickListener {

    /**
     * Set in initFloating and used again in onDestroy, so onDestroy depends on onCreate having run
     * first.
     */
    private WindowManager windowManager;

    /**
     * The same view is added in initFloating, shown or hidden, and removed in onDestroy; it starts
     * GONE, so nothing is visible until show is called.
     */
    private View rootView;

    @Override
    public void onCreate() {
        super.onCreate();
        initFloating();
    }

    private void initFloating() {
        rootView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.live_float_window, null);
        rootView.setVisibility(View.GONE);
        rootView.setOnClickListener(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = UIHelper.dip2Pixel(30);
        // From Android O on, apps can only add overlay windows as TYPE_APPLICATION_OVERLAY; older
        // releases use the legacy system window type.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // Because of NOT_FOCUSABLE and NOT_TOUCH_MODAL, keys and touches outside the strip go to
        // whatever lies underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowManager.addView(rootView, layoutParams);
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        windowManager.removeView(rootView);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MusicBinder();
    }

    public class MusicBinder extends Binder {
        public FloatingService getService() {
            return FloatingService.this;
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is on the inflated root, so the launch only happens when that root carries
        // the float_view id.
        if (v.getId() == R.id.float_view) {
            Intent intent = new Intent(this, AnchorActivity.class);
            // NEW_TASK is required because the activity is started from a Service rather than an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
