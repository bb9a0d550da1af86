package com.ali.crm.uikit.achartengine.renderer;

import com.ali.crm.uikit.achartengine.chart.PointStyle;

/**
 * How one line series is drawn: its point shape, whether points are filled, and the line width.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private PointStyle mPointStyle;
    private boolean mFillPoints;
    private float mLineWidth = 1;

    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }

    public boolean isFillPoints() {
        return mFillPoints;
    }

    public void setFillPoints(boolean fill) {
        mFillPoints = fill;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }
}
