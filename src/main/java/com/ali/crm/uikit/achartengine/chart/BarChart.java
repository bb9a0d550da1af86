package com.ali.crm.uikit.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ali.crm.uikit.achartengine.model.XYMultipleSeriesDataset;
import com.ali.crm.uikit.achartengine.renderer.SimpleSeriesRenderer;
import com.ali.crm.uikit.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Each point is a bar from the X axis (or y = 0) up to its value; the bars of several series
 * stand side by side at the same x.
 */
public class BarChart extends XYChart {

    public enum Type {
        DEFAULT
    }

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, float[] points, SimpleSeriesRenderer seriesRenderer,
                              float yAxisValue, int seriesIndex) {
        int seriesNr = mDataset.getSeriesCount();
        // One unit of x holds the bars of every series plus the spacing.
        float halfDiffX = (float) (getXPixelsPerUnit() / (2 * seriesNr * (1 + mRenderer.getBarSpacing())));
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i + 1 < points.length; i += 2) {
            float center = points[i] - (seriesNr - 1 - 2 * seriesIndex) * halfDiffX;
            float top = Math.min(points[i + 1], yAxisValue);
            float bottom = Math.max(points[i + 1], yAxisValue);
            canvas.drawRect(center - halfDiffX, top, center + halfDiffX, bottom, paint);
        }
    }
}
