package com.ali.crm.uikit.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.ali.crm.uikit.achartengine.model.XYMultipleSeriesDataset;
import com.ali.crm.uikit.achartengine.model.XYSeries;
import com.ali.crm.uikit.achartengine.renderer.SimpleSeriesRenderer;
import com.ali.crm.uikit.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

/**
 * A chart on X and Y axes: draws the background, title, grid, labels, axes and legend, and leaves
 * the series themselves to the subclass.
 */
public abstract class XYChart {
    protected XYMultipleSeriesDataset mDataset;
    protected XYMultipleSeriesRenderer mRenderer;
    /** Scale of the last draw, for panning. */
    private double mXPixelsPerUnit;
    private double mYPixelsPerUnit;

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return mRenderer;
    }

    double getXPixelsPerUnit() {
        return mXPixelsPerUnit;
    }

    /**
     * Moves the shown ranges by the given distance in pixels of the last draw, on each axis that
     * the renderer lets pan.
     */
    public void pan(float dx, float dy) {
        double[] range = getRange();
        if (mRenderer.isPanXEnabled() && mXPixelsPerUnit > 0) {
            double d = dx / mXPixelsPerUnit;
            mRenderer.setXAxisMin(range[0] + d);
            mRenderer.setXAxisMax(range[1] + d);
        }
        if (mRenderer.isPanYEnabled() && mYPixelsPerUnit > 0) {
            double d = dy / mYPixelsPerUnit;
            mRenderer.setYAxisMin(range[2] + d);
            mRenderer.setYAxisMax(range[3] + d);
        }
    }

    /**
     * Draws the whole chart into the given rectangle of the canvas.
     */
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(mRenderer.isAntialiasing());
        int[] margins = mRenderer.getMargins();
        int legendSize = mDataset.getSeriesCount() > 0 ? (int) (mRenderer.getLegendTextSize() * 2) : 0;
        int left = x + margins[1];
        int top = y + margins[0];
        int right = x + width - margins[3];
        int bottom = y + height - margins[2] - legendSize - (int) (mRenderer.getLabelsTextSize() * 1.5f);

        paint.setStyle(Paint.Style.FILL);
        if (mRenderer.isApplyBackgroundColor()) {
            paint.setColor(mRenderer.getMarginsColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
            paint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // The title sits in the top margin.
        paint.setColor(mRenderer.getLabelsColor());
        if (mRenderer.getChartTitle() != null && mRenderer.getChartTitle().length() > 0) {
            paint.setTextSize(mRenderer.getChartTitleTextSize());
            paint.setTextAlign(Align.CENTER);
            canvas.drawText(mRenderer.getChartTitle(), x + width / 2f, y + (margins[0] + mRenderer.getChartTitleTextSize()) / 2f, paint);
        }

        double[] range = getRange();
        double minX = range[0], maxX = range[1], minY = range[2], maxY = range[3];
        mXPixelsPerUnit = (right - left) / (maxX - minX);
        mYPixelsPerUnit = (bottom - top) / (maxY - minY);

        paint.setTextSize(mRenderer.getLabelsTextSize());
        paint.setStrokeWidth(1);
        // Y labels and horizontal grid lines
        int yLabels = mRenderer.getYLabels();
        for (int i = 0; i <= yLabels; i++) {
            double value = minY + i * (maxY - minY) / yLabels;
            float py = (float) (bottom - (value - minY) * mYPixelsPerUnit);
            if (mRenderer.isShowGrid()) {
                paint.setColor(mRenderer.getGridColor());
                canvas.drawLine(left, py, right, py, paint);
            }
            paint.setColor(mRenderer.getLabelsColor());
            Align align = mRenderer.getYLabelsAlign();
            paint.setTextAlign(align);
            float labelX = align == Align.RIGHT ? left - 4 : align == Align.LEFT ? left + 4 : left;
            canvas.drawText(getLabel(value), labelX, py + mRenderer.getLabelsTextSize() / 3, paint);
        }
        // X labels: the numeric ones, then the text ones, each with a vertical grid line
        paint.setTextAlign(Align.CENTER);
        int xLabels = mRenderer.getXLabels();
        for (int i = 0; i <= xLabels && xLabels > 0; i++) {
            double value = minX + i * (maxX - minX) / xLabels;
            drawXLabel(canvas, paint, getLabel(value), (float) (left + (value - minX) * mXPixelsPerUnit), top, bottom);
        }
        for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
            float px = (float) (left + (label.getKey() - minX) * mXPixelsPerUnit);
            if (px >= left - 1 && px <= right + 1) {
                drawXLabel(canvas, paint, label.getValue(), px, top, bottom);
            }
        }

        // axes
        paint.setColor(mRenderer.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        // series, clipped to the plot area
        int seriesCount = mDataset.getSeriesCount();
        canvas.save();
        canvas.clipRect(left, top - mRenderer.getChartValuesTextSize(), right, bottom);
        for (int i = 0; i < seriesCount && mRenderer.getSeriesRendererCount() > 0; i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            SimpleSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(i % mRenderer.getSeriesRendererCount());
            int count = series.getItemCount();
            if (count == 0) {
                continue;
            }
            float[] points = new float[count * 2];
            for (int k = 0; k < count; k++) {
                points[2 * k] = (float) (left + (series.getX(k) - minX) * mXPixelsPerUnit);
                points[2 * k + 1] = (float) (bottom - (series.getY(k) - minY) * mYPixelsPerUnit);
            }
            float yAxisValue = (float) Math.min(bottom, bottom + minY * mYPixelsPerUnit);
            paint.setColor(seriesRenderer.getColor());
            drawSeries(canvas, paint, points, seriesRenderer, yAxisValue, i);
            if (seriesRenderer.isDisplayChartValues()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Align.CENTER);
                paint.setTextSize(mRenderer.getChartValuesTextSize());
                paint.setColor(seriesRenderer.getColor());
                for (int k = 0; k < count; k++) {
                    canvas.drawText(getLabel(series.getY(k)), points[2 * k], points[2 * k + 1] - 4, paint);
                }
            }
        }
        canvas.restore();

        // legend: a colour mark and the title of each series
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(mRenderer.getLegendTextSize());
        paint.setTextAlign(Align.LEFT);
        float legendX = left;
        float legendY = y + height - margins[2] - legendSize / 4f;
        for (int i = 0; i < seriesCount && mRenderer.getSeriesRendererCount() > 0; i++) {
            String title = mDataset.getSeriesAt(i).getTitle();
            paint.setColor(mRenderer.getSeriesRendererAt(i % mRenderer.getSeriesRendererCount()).getColor());
            float size = mRenderer.getLegendTextSize();
            canvas.drawRect(legendX, legendY - size * 0.8f, legendX + size * 0.8f, legendY, paint);
            paint.setColor(mRenderer.getLabelsColor());
            canvas.drawText(title == null ? "" : title, legendX + size, legendY, paint);
            legendX += size * 2 + paint.measureText(title == null ? "" : title);
        }
    }

    private void drawXLabel(Canvas canvas, Paint paint, String text, float px, float top, float bottom) {
        if (mRenderer.isShowGrid()) {
            paint.setColor(mRenderer.getGridColor());
            canvas.drawLine(px, top, px, bottom, paint);
        }
        paint.setColor(mRenderer.getLabelsColor());
        canvas.drawText(text, px, bottom + mRenderer.getLabelsTextSize() * 4 / 3, paint);
    }

    /**
     * minX, maxX, minY, maxY: the renderer's bounds where set, else the data's. An empty range is
     * widened by one unit so that nothing divides by zero.
     */
    double[] getRange() {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            for (int k = 0; k < series.getItemCount(); k++) {
                minX = Math.min(minX, series.getX(k));
                maxX = Math.max(maxX, series.getX(k));
                minY = Math.min(minY, series.getY(k));
                maxY = Math.max(maxY, series.getY(k));
            }
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
            minY = 0;
            maxY = 1;
        }
        double[] range = new double[]{
                Double.isNaN(mRenderer.getXAxisMin()) ? minX : mRenderer.getXAxisMin(),
                Double.isNaN(mRenderer.getXAxisMax()) ? maxX : mRenderer.getXAxisMax(),
                Double.isNaN(mRenderer.getYAxisMin()) ? minY : mRenderer.getYAxisMin(),
                Double.isNaN(mRenderer.getYAxisMax()) ? maxY : mRenderer.getYAxisMax()};
        if (range[1] <= range[0]) {
            range[1] = range[0] + 1;
        }
        if (range[3] <= range[2]) {
            range[3] = range[2] + 1;
        }
        return range;
    }

    /**
     * A whole number without its ".0", anything else with at most two decimals.
     */
    static String getLabel(double value) {
        if (value == Math.rint(value) && Math.abs(value) < Long.MAX_VALUE) {
            return String.valueOf((long) value);
        }
        return String.valueOf(Math.round(value * 100) / 100d);
    }

    /**
     * Draws one series.
     *
     * @param points     x and y pixel pairs of the series' points
     * @param yAxisValue the pixel row of y = 0, or of the X axis when 0 is below it
     */
    protected abstract void drawSeries(Canvas canvas, Paint paint, float[] points, SimpleSeriesRenderer seriesRenderer,
                                       float yAxisValue, int seriesIndex);
}
