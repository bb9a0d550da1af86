package com.ali.crm.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Floating button that the user can drag inside its parent. On release it moves to the nearer
 * side edge. A touch that does not move past the touch slop is a click.
 */
public class DragFloatActionButton extends ImageView {
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean isDrag;
    private final int touchSlop;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                isDrag = false;
                downX = lastX = rawX;
                downY = lastY = rawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isDrag && (Math.abs(rawX - downX) > touchSlop || Math.abs(rawY - downY) > touchSlop)) {
                    isDrag = true;
                    setPressed(false);
                }
                if (isDrag && getParent() instanceof View) {
                    View parent = (View) getParent();
                    // The button stays inside the parent's bounds.
                    float x = Math.max(0, Math.min(getX() + rawX - lastX, parent.getWidth() - getWidth()));
                    float y = Math.max(0, Math.min(getY() + rawY - lastY, parent.getHeight() - getHeight()));
                    setX(x);
                    setY(y);
                }
                lastX = rawX;
                lastY = rawY;
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (isDrag) {
                    if (getParent() instanceof View) {
                        int parentWidth = ((View) getParent()).getWidth();
                        float toX = getX() + getWidth() / 2f <= parentWidth / 2f ? 0 : parentWidth - getWidth();
                        animate().x(toX).setDuration(200).start();
                    }
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
