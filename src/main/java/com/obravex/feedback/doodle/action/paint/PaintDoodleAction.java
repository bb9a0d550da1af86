/*
 * Records freehand drawing as a list of paths, one per stroke. start opens a path, moveTo extends
 * it with quadratic curves, stop closes the stroke, and draw replays every path with one private
 * copy of the template paint. A moveTo with no open stroke starts one instead.
 */
package com.obravex.feedback.doodle.action.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.obravex.feedback.doodle.action.DoodleAction;

import java.util.ArrayList;

public class PaintDoodleAction extends DoodleAction {

    private static final float TOUCH_TOLERANCE = 4;

    private ArrayList<Path> mPaths = new ArrayList<>();
    private Paint mPaint;
    private Path mCurPath;

    private float mLastX;
    private float mLastY;

    public PaintDoodleAction(String type, Paint paintTemplate) {
        super(type);
        // Copying the template means later changes to this paint never reach the factory's shared
        // template.
        mPaint = new Paint(paintTemplate);
    }

    @Override
    public void start(float bitX, float bitY) {
        mCurPath = new Path();
        mPaths.add(mCurPath);
        mCurPath.moveTo(bitX, bitY);
        mLastX = bitX;
        mLastY = bitY;
    }

    @Override
    public void moveTo(float bitX, float bitY) {
        if (mCurPath == null) {
            start(bitX, bitY);
            return;
        }
        float dx = Math.abs(bitX - mLastX);
        float dy = Math.abs(bitY - mLastY);
        // Moves under 4 units on both axes are ignored, so jitter adds no segments; from (10,10),
        // a move to (12,13) is skipped but (15,10) adds a curve.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The previous point is the control point and the midpoint is the end, so consecutive
            // curves join smoothly.
            mCurPath.quadTo(mLastX, mLastY, (mLastX + bitX)/2, (mLastY + bitY)/2);
            mLastX = bitX;
            mLastY = bitY;
        }
    }

    @Override
    public void stop() {
        mCurPath = null;
    }

    @Override
    public void draw(Canvas bitmapCanvas) {
        for (Path path : mPaths) {
            bitmapCanvas.drawPath(path, mPaint);
        }
    }

    @Override
    public boolean isValidate() {
        // Invalid when there are no paths, or when the single path has no lines or curves, as
        // after a tap without movement.
        return !(mPaths.isEmpty() || mPaths.size() == 1 && mPaths.get(0).isEmpty());
    }

    @Override
    public boolean undo() {
        boolean handed = false;
        if (!mPaths.isEmpty()) {
            mPaths.remove(mPaths.size() - 1);
            if (!mPaths.isEmpty()) {
                // The previous stroke becomes current again, so a moveTo without a fresh start
                // continues it instead of opening a new path.
                mCurPath = mPaths.get(mPaths.size() - 1);
            }
            handed = true;
        }
        return handed;
    }
}
