/*
 * Draggable "AppEx" badge in an overlay window, driven by a GestureDetector. A tap opens
 * SettingsActivity over the top activity, and a long press re-broadcasts the current
 * show_all_attrs flag through GlobalSettings. Scroll or fling moves the window. onTouchEvent
 * records the raw pointer position, less the status bar height, before the detector runs, and
 * updateViewPosition() turns it into window coordinates clamped to the screen by ensureLocation().
 */
package com.prirovio.appex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirovio.appex.inspector.elements.android.ActivityTracker;
import com.prirovio.appex.settings.GlobalSettings;

import java.lang.reflect.Field;

class FloatingView extends FrameLayout {

    private WindowManager           windowManager;

    /**
     * Screen size in pixels, read once in init() and used as the clamp limit, so later display
     * changes do not update it.
     */
    private Point                   size = new Point();

    private WindowManager.LayoutParams layoutParams;

    /**
     * Latest raw pointer position, with y measured below the status bar; set on every touch event.
     */
    private float x;

    private float y;

    private GestureDetector         gestureDetector;

    /**
     * Pointer offset inside the view at touch-down. Subtracting it keeps the same point of the
     * badge under the finger while dragging.
     */
    private float                   mTouchStartX;

    private float                   mTouchStartY;

    public FloatingView(Context context){
        super(context);
        init(context);
    }

    public FloatingView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public FloatingView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context){

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDown(MotionEvent e) {
                // onDown must return true, or the detector drops the rest of the gesture and tap,
                // scroll and fling never fire.
                mTouchStartX = e.getX();
                mTouchStartY = e.getY();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Sends the flag's current value unchanged; observers decide what to do with it.
                GlobalSettings.geInstance().notify("show_all_attrs", GlobalSettings.allowAttrs);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Activity activity = ActivityTracker.get().tryGetTopActivity();
                // SettingsActivity.isShowing stops repeated taps from stacking settings screens.
                if (activity != null && !SettingsActivity.isShowing) {
                    activity.startActivity(new Intent(activity, SettingsActivity.class));
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The gesture arguments are ignored because the position comes from x and y,
                // already set in onTouchEvent.
                updateViewPosition();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                updateViewPosition();
                return true;
            }
        });

        WindowManager windowManager = (WindowManager) context
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        this.windowManager = windowManager;
        // FloatingViewParams hands out one shared LayoutParams, the same object
        // FloatingViewManager passes to addView, so moves here edit that window's params directly.
        this.layoutParams = FloatingViewParams.getParams();
        setBackgroundColor(Color.parseColor("#FF5011"));
        windowManager.getDefaultDisplay().getSize(size);
        this.setPadding(10, 10, 10, 10);

        TextView textView = new TextView(context);
        textView.setText("AppEx");
        textView.setTextColor(Color.WHITE);
        this.removeAllViews();
        this.addView(textView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen-based, so they do not depend on where the window currently
        // sits.
        x = event.getRawX();
        y = event.getRawY() - getStatusBarHeight();
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 获取statusBar的高度
     *
     * @return statusBar的高度（像素）
     */
    private int getStatusBarHeight() {
        // Reads the platform dimension id status_bar_height by reflection on
        // com.android.internal.R$dimen and converts it to pixels. Any failure is printed and gives
        // 0, and positions are then not offset. It runs on every touch and clamp.
        int height = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            height = getContext().getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return height;
    }

    private void ensureLocation() {
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        }
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        }
        // Keeps x within 0 to screen width minus view width, and y within 0 to screen height minus
        // view height minus status bar. Example: with a 1080 px screen and a 200 px view, a drag
        // to x 950 is pulled back to 880.
        if (layoutParams.x > size.x - getMeasuredWidth()) {
            layoutParams.x = size.x - getMeasuredWidth();
        }
        if (layoutParams.y > size.y - getMeasuredHeight() - getStatusBarHeight()) {
            layoutParams.y = size.y - getMeasuredHeight() - getStatusBarHeight();
        }
    }

    private void updateViewPosition() {
        // Example: finger at raw (500, 824), status bar 24 and touch offset (30, 40) put the
        // window at x 470, y 760.
        layoutParams.x = (int) (x - mTouchStartX);
        layoutParams.y = (int) (y - mTouchStartY);
        ensureLocation();

        windowManager.updateViewLayout(FloatingView.this, layoutParams);
    }
}
