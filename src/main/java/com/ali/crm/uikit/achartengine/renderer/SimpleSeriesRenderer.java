package com.ali.crm.uikit.achartengine.renderer;

import android.graphics.Color;

/**
 * How one series is drawn: its colour and whether its values are written beside the points.
 */
public class SimpleSeriesRenderer {
    private int mColor = Color.BLUE;
    private boolean mDisplayChartValues;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public boolean isDisplayChartValues() {
        return mDisplayChartValues;
    }

    public void setDisplayChartValues(boolean display) {
        mDisplayChartValues = display;
    }
}
