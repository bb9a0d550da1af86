/*
 * Adds the single FloatingView to the window manager as an overlay and removes it again, keeping
 * the view, the window manager and the params in static fields. show() checks overlay permission
 * first, sets up a top-left, wrap-content, non-focusable window at (0,0) and adds it. It then
 * applies the stored "shortcut_status" visibility, which defaults to true. dismiss() removes the
 * view and clears all three fields, so the next show() builds them again.
 */
package com.prirovio.appex.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.prirovio.appex.settings.SimpleStorage;

public class FloatingViewManager {

    private static WindowManager       windowManager;

    private static FloatingView        view;

    private static WindowManager.LayoutParams param;

    public static void show(Context context){
        // From API 23 on, drawing over other apps needs the user's grant. Without it, show()
        // returns after opening the settings page and has to be called again once permission is
        // given.
        if (!askForPermission(context)) {
            return;
        }

        // Created once and reused until dismiss() clears it.
        if (view == null) {
            view = new FloatingView(context);
        }

        if (windowManager == null) {
            windowManager = (WindowManager) context
                    .getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
        }

        if (param == null) {
            param = FloatingViewParams.getParams();
        }
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the app underneath while the badge
        // still gets its own touches. FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen
        // edges.
        param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        param.format = PixelFormat.RGBA_8888;
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        param.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        param.alpha = 1.0f;
        param.gravity = Gravity.TOP | Gravity.LEFT;
        // Puts the badge back in the top-left corner on each show(), because the shared params
        // keep the last dragged position.
        param.x = 0;
        param.y = 0;
        param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        param.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        windowManager.addView(view, param);

        setVisibility(SimpleStorage.getBoolean("shortcut_status", true));
    }

    @TargetApi(23)
    private static boolean askForPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                Toast.makeText(context, "Appex：当前无悬浮窗权限", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK is required because context need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return false;
            }
            return true;
        }
        return true;
    }

    public static void setVisibility(boolean visibility) {
        if (view != null) {
            if (visibility) {
                // Applied 100 ms later on the view's UI thread. The null check inside skips the
                // change if dismiss() ran in between.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }, 100);

            } else {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }, 100);

            }
        }
    }

    public static void dismiss() {
        if (view != null) {
            windowManager.removeViewImmediate(view);
            windowManager = null;
            // Only this class's reference is dropped; FloatingViewParams keeps the same object,
            // and the next show() fetches it again.
            param = null;
            view = null;
        }
    }
}
