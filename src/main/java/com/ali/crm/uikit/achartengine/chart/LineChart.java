package com.ali.crm.uikit.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ali.crm.uikit.achartengine.model.XYMultipleSeriesDataset;
import com.ali.crm.uikit.achartengine.renderer.SimpleSeriesRenderer;
import com.ali.crm.uikit.achartengine.renderer.XYMultipleSeriesRenderer;
import com.ali.crm.uikit.achartengine.renderer.XYSeriesRenderer;

/**
 * Each series is a line through its points, with a mark at every point if the series has a point
 * style.
 */
public class LineChart extends XYChart {

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, float[] points, SimpleSeriesRenderer seriesRenderer,
                              float yAxisValue, int seriesIndex) {
        float lineWidth = seriesRenderer instanceof XYSeriesRenderer ? ((XYSeriesRenderer) seriesRenderer).getLineWidth() : 1;
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i + 3 < points.length; i += 2) {
            canvas.drawLine(points[i], points[i + 1], points[i + 2], points[i + 3], paint);
        }
        if (seriesRenderer instanceof XYSeriesRenderer && ((XYSeriesRenderer) seriesRenderer).getPointStyle() == PointStyle.CIRCLE) {
            paint.setStyle(((XYSeriesRenderer) seriesRenderer).isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int i = 0; i + 1 < points.length; i += 2) {
                canvas.drawCircle(points[i], points[i + 1], mRenderer.getPointSize(), paint);
            }
        }
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
    }
}
