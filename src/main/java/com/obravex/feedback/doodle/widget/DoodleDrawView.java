/*
 * Shows a picture fitted inside this view and turns touches on it into doodle strokes kept by a
 * bound DoodleActionManager, which also draws them. onMeasure works out mDrawRect and mCurRatio.
 * dispatchTouchEvent uses them to map view touches into picture pixel coordinates, and onDraw uses
 * them to map strokes back onto the screen. bindActionManager must be called before any touch or
 * draw, because both use mManager without a null check. getCompositeBitmap draws the same strokes
 * at full picture resolution.
 */
package com.obravex.feedback.doodle.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obravex.feedback.doodle.action.DoodleAction;
import com.obravex.feedback.doodle.action.DoodleActionManager;

public class DoodleDrawView extends View {
    /**
     * Owns the strokes; the view only forwards touches to it and asks it to draw.
     */
    private DoodleActionManager mManager;
    private Bitmap mOrgBitmap;//原始待编辑图片
    private RectF mDrawRect = new RectF();//图片在当前View中缩放后能够显示的区域
    private Rect mSrcRect = new Rect();//原始待编辑图片区域
    private float mCurRatio = 1f;//当前View相对原始图片的显示缩放比例
    private ActionStateChangeListener mActionStateChangListener;
    /**
     * Set on a down or move inside the picture and cleared on up, so a finger that slides out of
     * the picture can end its stroke once.
     */
    private boolean mIsDrawing = false;

    public DoodleDrawView(Context context) {
        this(context, null);
    }

    public DoodleDrawView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoodleDrawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindActionManager(DoodleActionManager manager) {
        mManager = manager;
    }


    public DoodleActionManager getActionManager() {
        return mManager;
    }

    public void setActionStateChangeListener(ActionStateChangeListener listener) {
        mActionStateChangListener = listener;
    }

    public void setOriginalBitmap(Bitmap picBitmap) {
        if (picBitmap != null) {
            mOrgBitmap = picBitmap;
            mSrcRect.set(0, 0, mOrgBitmap.getWidth(), mOrgBitmap.getHeight());
            // The draw area is fitted in onMeasure, so a picture set after layout needs a new one.
            requestLayout();
            invalidate();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mOrgBitmap != null) {
            float heightScreen = MeasureSpec.getSize(heightMeasureSpec);
            float widthScreen = MeasureSpec.getSize(widthMeasureSpec);
            float heightPic = mSrcRect.height();
            float widthPic = mSrcRect.width();
            //short edge first
            float ratio = heightScreen * widthPic / (heightPic * widthScreen);
            int left = 0, top = 0;
            if (ratio >= 1) {
                mCurRatio = widthScreen / widthPic;
                int srcRealHeight = (int) (mCurRatio * heightPic);
                top = (int) ((heightScreen - srcRealHeight) / 2f);
                mDrawRect.set(left, top, widthScreen, top + srcRealHeight);
            } else {
                mCurRatio = heightScreen / heightPic;
                int srcRealWidth = (int) (mCurRatio * widthPic);
                left = (int) ((widthScreen - srcRealWidth) / 2f);
                mDrawRect.set(left, top, left + srcRealWidth, heightScreen);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        final int action = event.getActionMasked();
        float touchX = (int) event.getX();
        float touchY = (int) event.getY();
        if (mDrawRect.contains(touchX, touchY)) {
            touchX = (touchX - mDrawRect.left) / mCurRatio;
            touchY = (touchY - mDrawRect.top) / mCurRatio;
            onPathEvent(action, touchX, touchY);
        } else {
            // Leaving the picture mid-stroke ends the stroke as an up would, so no stroke runs
            // past the picture's edge.
            if (mIsDrawing) {
                stopActiveAction();
                dispatchActionStateListener();
                mIsDrawing = false;
            }
        }
        return true;
    }

    private void dispatchActionStateListener() {
        // The callback is posted to run after the current touch handling. The listener is checked
        // again inside because it may be cleared before the Runnable runs.
        if (mActionStateChangListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mActionStateChangListener != null) {
                        mActionStateChangListener.onActionStateChanged(mManager.hasValidateActions());
                    }
                }
            });
        }
    }

    // touchX/touchY 为换算到原始图片坐标系后的坐标
    private void onPathEvent(int action, float touchX, float touchY) {
        // Down starts the active action, creating a new one if the manager has none. Move extends
        // it and repaints. Up stops it and reports whether any valid actions exist. Other event
        // types are ignored.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                DoodleAction activeAction = getActiveActionInternal();
                activeAction.start(touchX, touchY);
                mIsDrawing = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                DoodleAction activeAction = getActiveActionInternal();
                activeAction.moveTo(touchX, touchY);
                mIsDrawing = true;
                postInvalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                mIsDrawing = false;
                stopActiveAction();
                dispatchActionStateListener();
                break;
            }
        }

    }

    /**
     * Reuses the manager's current action while there is one, so one stroke's downs and moves all
     * feed the same action.
     */
    private DoodleAction getActiveActionInternal() {
        DoodleAction activeAction = mManager.activeAction();
        if (activeAction == null) {
            activeAction = mManager.buildNewAction();
        }
        return activeAction;
    }

    private void stopActiveAction() {
        DoodleAction doodleAction = mManager.activeAction();
        if (doodleAction != null) {
            doodleAction.stop();
        }
    }

    public void undo() {
        mManager.undo();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOrgBitmap != null) {
            canvas.drawBitmap(mOrgBitmap, null, mDrawRect, null);
        }
        canvas.scale(mCurRatio, mCurRatio);
        canvas.translate(mDrawRect.left / mCurRatio, mDrawRect.top / mCurRatio);
        mManager.draw(canvas);
    }

    /**
     * 合成图片
     *
     * @return 返回修改后的Bitmap
     */
    public Bitmap getCompositeBitmap() {
        // Draws the strokes with no scaling onto a copy at the picture's own size, since they are
        // already in picture pixels. With no valid actions it hands back the original bitmap
        // object itself.
        Bitmap result;
        if (mManager.hasValidateActions()) {
            result = Bitmap.createBitmap(mOrgBitmap.getWidth(), mOrgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(mOrgBitmap, 0f, 0f, null);
            mManager.draw(canvas);
        } else {
            result = mOrgBitmap;
        }
        return result;
    }

    /**
     * Action状态改变监听器
     */
    public interface ActionStateChangeListener {
        void onActionStateChanged(boolean hasValidActions);
    }

}
