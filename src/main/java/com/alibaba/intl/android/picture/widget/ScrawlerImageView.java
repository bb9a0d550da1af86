/*
 * Lets the user draw freehand strokes over a zoomable gallery image and redraws them so they stay
 * attached to the image as it is panned and zoomed. In edit mode, touch events build a live Path
 * in screen coordinates and, alongside it, a list of Point samples that record the image offset
 * and scales at capture time. On release, the samples, stroke and Paint are saved as a DrawPath.
 * onDraw maps every saved sample back into image-local coordinates and replays it under the view's
 * current translation, rotation and scale, while browse mode hands touches to the base gesture
 * handling.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.intl.android.picture.model.Point;
import com.alibaba.intl.android.picture.widget.gesture.GestureImageViewListener;

import java.util.ArrayList;
import java.util.List;

public class ScrawlerImageView extends LoadableGalleryImageView {

    public static final int ACTION_MODE_BROWSE = 0;
    public static final int ACTION_MODE_EDIT = 1;

    /**
     * Shared by all instances and read by initPaint, so setPaintColor affects strokes started
     * afterwards in every view of this type.
     */
    public static int sColor = Color.parseColor("#fe0000");
    public static int sSrokeWidth = 5;

    /**
     * Zero (ACTION_MODE_BROWSE) by default; any other value is treated as edit mode by both
     * onTouchEvent and setActionMode.
     */
    private int mActionMode;


    /**
     * 画笔对象
     */
    private Paint mPaint;

    /**
     * Stroke currently being drawn, in raw touch coordinates; created on ACTION_DOWN and set back
     * to null on ACTION_UP once handed to a DrawPath.
     */
    private Path mPath;

    private List<DrawPath> mPathSet;
    /**
     * Last accepted touch position, used as the quad control point and as the origin for the
     * 4-pixel move threshold.
     */
    private float mX, mY;
    private DrawPath mDrawPath;


    /**
     * Latest scale reported through the gesture listener's onScale; stored in each sample and
     * combined with getScale() when drawing.
     */
    private float mZoomScale = 1.0f;
    private List<Point> mPathPoint = new ArrayList<Point>();

    public ScrawlerImageView(Context context) {
        super(context);
        init();
    }


    public ScrawlerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    @Override
    protected void init() {
        super.init();
        initPaint();
        this.mPathSet = new ArrayList<DrawPath>();

        // Only onScale is acted on, keeping mZoomScale in step with the gesture handler.
        setGestureImageViewListener(new GestureImageViewListener() {
            @Override
            public void onTouch(float x, float y) {

            }

            @Override
            public void onScale(float scale) {
                mZoomScale = scale;
            }

            @Override
            public void onPosition(float x, float y) {

            }
        });

    }


    /**
     * 初始化画笔对象
     */
    private void initPaint() {
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setStrokeWidth(sSrokeWidth);
        this.mPaint.setColor(sColor);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Saved strokes are drawn first under the image transform; the live stroke is drawn
        // afterwards, untransformed, because its coordinates are still screen coordinates.
        onComputeScaleDrawAction(canvas);

        if (mPath != null) {
            canvas.drawPath(mPath, mPaint);
        }

    }

    private void onComputeScaleDrawAction(Canvas canvas) {
        canvas.save();

        // Uses the current scale rather than the one at capture, so strokes grow and shrink with
        // the image; a sample stored as image-local x=100 is drawn at imageX+100*scale, e.g.
        // 50+100*1=150.
        float scale = mZoomScale * getScale();
        canvas.translate(getImageX(), getImageY());
        if (getRotation() != 0f)
            canvas.rotate(getRotation());
        if (scale != 1f)
            canvas.scale(scale, scale);


        // 重画所有记录的路径
        for (int i = 0; i < mPathSet.size(); i++) {
            List<Point> pathPoints = mPathSet.get(i).points;


            // The path is rebuilt from the samples on every frame, because the Path stored in
            // DrawPath holds screen coordinates from when it was drawn.
            Path path = new Path();

            float pointX = 0;
            float pointY = 0;

            for (int j = 0; j < pathPoints.size(); j++) {
                Point pp = pathPoints.get(j);

                // 换算为图片坐标系中的点
                pp = getComputeScalePoint(pp);
                if (j == 0) {
                    pointX = pp.getX();
                    pointY = pp.getY();
                    path.moveTo(pointX, pointY);
                } else {
                    // Same smoothing as onTouchMoveAction: the previous point is the control point
                    // and the midpoint to the new point is the end, so previous (0,0) and new
                    // (10,4) give quadTo(0,0,5,2).
                    path.quadTo(pointX, pointY, (pp.getX() + pointX) / 2, (pp.getY() + pointY) / 2);
                    pointX = pp.getX();
                    pointY = pp.getY();

                    // The final segment runs straight to the last sample, matching the lineTo done
                    // on ACTION_UP.
                    if (j == (pathPoints.size() - 1)) {
                        path.lineTo(pp.getX(), pp.getY());
                    }
                }

            }

            canvas.drawPath(path, mPathSet.get(i).paint);// 用记录的画笔重画
        }
        canvas.restore();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mActionMode == ACTION_MODE_BROWSE) {
            return super.onTouchEvent(event);
        } else {
            // Edit mode consumes every event, so the base gesture handling never sees it.
            return onTouchEvent_EditModeAction(event);
        }
    }


    private boolean onTouchEvent_EditModeAction(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh Paint per stroke, so the Paint saved with earlier strokes keeps its
                // color and width when setPaintColor later rebuilds mPaint.
                initPaint();
                if (mPath == null) {
                    mPath = new Path();
                }

                mDrawPath = new DrawPath();

                onTouchDownAction(x, y);

                invalidate();// 重画
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMoveAction(x, y);
                invalidate();// 重画
                break;

            case MotionEvent.ACTION_UP:
                onTouchUpAction();
                invalidate();// 重画
                break;
        }

        return true;
    }


    private void onTouchDownAction(float x, float y) {
        mPath.moveTo(x, y);
        mX = x;
        mY = y;

        mPathPoint = new ArrayList<Point>();
        Point point = getTouchScreenPoint(mX, mY);
        mPathPoint.add(point);
    }

    private void onTouchMoveAction(float x, float y) {

        float dX = Math.abs(x - mX);
        float dY = Math.abs(mY - y);
        // 滑动距离达到4像素才记录，这样记录的新轨迹不会过于密集
        if (dX >= 4 || dY >= 4) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;

            Point point = getTouchScreenPoint(mX, mY);
            mPathPoint.add(point);
        }

    }

    private void onTouchUpAction() {
        // Ends the live path at the last accepted move position; the UP event's own coordinates
        // are not used.
        mPath.lineTo(mX, mY);
        mDrawPath.path = mPath;
        mDrawPath.paint = mPaint;
        mDrawPath.scale = mZoomScale;

        // The final sample repeats the last accepted position, so a stroke begun with ACTION_DOWN
        // has at least two samples.
        Point point = getTouchScreenPoint(mX, mY);
        mPathPoint.add(point);

        mDrawPath.points = mPathPoint;

        mPathSet.add(mDrawPath);
        mPath = null;// 重新清空一个路径
    }


    /**
     * 获得Touch ScreenPoint
     */
    private Point getTouchScreenPoint(float x, float y) {
        Point point = new Point();
        point.setX(x);
        point.setY(y);
        // Records the zoom, image offset and base scale in effect now, so getComputeScalePoint can
        // undo them later however the image has moved since.
        point.setScaleZoom(mZoomScale);

        point.setImageX(getImageX());
        point.setImageY(getImageY());
        point.setScaleAdjust(getScale());
        point.setName("p_" + System.currentTimeMillis());

        return point;
    }


    /**
     * Converts a recorded screen sample into image-local coordinates by removing the image offset
     * and dividing by the scale at capture; x=300, imageX=100, zoom 2 and adjust 1 give
     * (300-100)/2=100.
     */
    private Point getComputeScalePoint(Point sourcePoint) {

        float scale = sourcePoint.getScaleZoom() * sourcePoint.getScaleAdjust();

        Point point = new Point();
        float x = (sourcePoint.getX() - sourcePoint.getImageX()) / scale;
        float y = (sourcePoint.getY() - sourcePoint.getImageY()) / scale;

        point.setX(x);
        point.setY(y);
        return point;
    }


    /**
     * Updates the shared static color and rebuilds mPaint; strokes already saved keep their own
     * Paint.
     */
    public void setPaintColor(int color) {
        sColor = color;

        initPaint();
    }

    public Paint getPaint() {
        return this.mPaint;
    }


    /**
     * Replaced on the next ACTION_DOWN, because initPaint creates a new Paint each time.
     */
    public void setPaint(Paint paint) {
        this.mPaint = paint;
    }


    /**
     * Disables the gesture listener in any non-browse mode so panning and zooming stop while
     * drawing; the null check skips this when no listener is set.
     */
    public void setActionMode(int actionMode) {
        this.mActionMode = actionMode;
        if (gestureImageViewTouchListener != null) {
            gestureImageViewTouchListener.setDisabled(actionMode == ACTION_MODE_BROWSE ? false : true);
        }

    }

    /**
     * Record of one finished stroke: the screen-space Path, its own Paint, the captured samples
     * replayed by onDraw, and the zoom at release.
     */
    protected class DrawPath {
        public Path path;
        public Paint paint;
        public List<Point> points;
        public float scale = 1.0f;
    }
}
