package com.ali.crm.uikit.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.ali.crm.uikit.achartengine.chart.XYChart;
import com.ali.crm.uikit.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Shows a chart over the whole view. Where the renderer allows it, dragging pans the axes.
 */
public class GraphicalView extends View {
    private final XYChart mChart;
    private final Paint mPaint = new Paint();
    private float mLastX;
    private float mLastY;

    public GraphicalView(Context context, XYChart chart) {
        super(context);
        mChart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        XYMultipleSeriesRenderer renderer = mChart.getRenderer();
        if (!renderer.isPanXEnabled() && !renderer.isPanYEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mChart.pan(mLastX - event.getX(), event.getY() - mLastY);
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
