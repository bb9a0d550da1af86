package com.ali.crm.uikit;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that the user can pinch to zoom, between the fitted size and maxZoom times it, and
 * drag while zoomed. The image never leaves a gap at an edge that the view could fill.
 */
public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private float minZoom = 1f;
    private float maxZoom = 3f;
    /** Zoom relative to the fitted image: 1 is fitted. */
    private float saveScale = 1f;
    private float lastX;
    private float lastY;
    private int activePointers;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float origScale = saveScale;
                saveScale = Math.max(minZoom, Math.min(maxZoom, saveScale * factor));
                factor = saveScale / origScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the image to fit the view, centred, and resets the zoom.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        saveScale = 1f;
        matrix.reset();
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float scale = Math.min((float) viewWidth / d.getIntrinsicWidth(), (float) viewHeight / d.getIntrinsicHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((viewWidth - scale * d.getIntrinsicWidth()) / 2f,
                    (viewHeight - scale * d.getIntrinsicHeight()) / 2f);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A change of fingers restarts the drag from the first remaining finger's position.
                boolean pointerUp = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
                int index = (pointerUp && event.getActionIndex() == 0) ? 1 : 0;
                activePointers = event.getPointerCount() - (pointerUp ? 1 : 0);
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointers == 1 && !scaleDetector.isInProgress() && saveScale > minZoom) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // While zoomed the view keeps the gesture, so a pager around it does not turn the page.
        getParent().requestDisallowInterceptTouchEvent(saveScale > minZoom);
        return true;
    }

    /**
     * An image smaller than the view is centred on that axis; a larger one may not show a gap.
     */
    private void fixTranslation() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = fix(rect.left, rect.right, getWidth());
        float dy = fix(rect.top, rect.bottom, getHeight());
        matrix.postTranslate(dx, dy);
    }

    private static float fix(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
