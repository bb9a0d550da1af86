package com.ali.crm.uikit.achartengine.chart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ali.crm.uikit.achartengine.GraphicalView;
import com.ali.crm.uikit.achartengine.model.CategorySeries;
import com.ali.crm.uikit.achartengine.model.TimeSeries;
import com.ali.crm.uikit.achartengine.model.XYMultipleSeriesDataset;
import com.ali.crm.uikit.achartengine.renderer.SimpleSeriesRenderer;
import com.ali.crm.uikit.achartengine.renderer.XYMultipleSeriesRenderer;
import com.ali.crm.uikit.achartengine.renderer.XYSeriesRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The charts of the customer page, drawn for real: a 400 x 300 chart with margins 20/50/15/10
 * plots into x 50..390 and y 20..243 (the bottom keeps room for labels and legend).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartDrawingTest {
    private static final int ORANGE = Color.parseColor("#ff6600");

    private static XYMultipleSeriesRenderer renderer(double maxX, double maxY) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setLabelsTextSize(12f);
        renderer.setLegendTextSize(12);
        renderer.setMargins(new int[]{20, 50, 15, 10});
        renderer.setApplyBackgroundColor(true);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setShowGrid(true);
        renderer.setGridColor(Color.GRAY);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(maxX);
        renderer.setYAxisMin(0);
        renderer.setYAxisMax(maxY);
        renderer.setXLabels(0);
        return renderer;
    }

    private static Bitmap draw(XYChart chart) {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap), 0, 0, 400, 300, new Paint());
        return bitmap;
    }

    @Test
    public void barChartStandsEachValueOnTheAxis() {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        CategorySeries series = new CategorySeries("曝光量");
        series.add(10d);
        series.add(40d);
        series.add(25d);
        dataset.addSeries(series.toXYSeries());
        XYMultipleSeriesRenderer renderer = renderer(4, 52);
        renderer.setBarSpacing(1);
        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(ORANGE);
        renderer.addSeriesRenderer(r);

        Bitmap bitmap = draw(new BarChart(dataset, renderer, BarChart.Type.DEFAULT));

        // x = 1 is at 135 px: value 10 reaches y 200, so 230 is inside the bar and 175 above it
        assertEquals(ORANGE, bitmap.getPixel(145, 230));
        assertEquals(Color.WHITE, bitmap.getPixel(145, 175));
        // x = 2 is at 220 px: value 40 reaches y 71
        assertEquals(ORANGE, bitmap.getPixel(230, 90));
        // nothing stands at x = 4, which has no value
        assertEquals(Color.WHITE, bitmap.getPixel(380, 230));
    }

    /** Antialiasing may shift a line's colour by a step or two. */
    private static void assertOrange(int pixel) {
        assertEquals(0xFF, Color.red(pixel));
        assertEquals(0x66, Color.green(pixel), 4);
        assertEquals(0x00, Color.blue(pixel), 4);
    }

    @Test
    public void lineChartPassesThroughItsPoints() {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        TimeSeries series = new TimeSeries("曝光量");
        series.add(0, 10d);
        series.add(1, 40d);
        series.add(2, 25d);
        dataset.addSeries(series);
        XYMultipleSeriesRenderer renderer = renderer(6, 52);
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setPointStyle(PointStyle.CIRCLE);
        r.setColor(ORANGE);
        r.setLineWidth(3);
        renderer.addSeriesRenderer(r);

        Bitmap bitmap = draw(new LineChart(dataset, renderer));

        // 340 px over 6 units, 223 px over 52: (1, 40) is at (106.7, 71.5), (2, 25) at (163.3, 135.8)
        assertOrange(bitmap.getPixel(107, 72));
        assertOrange(bitmap.getPixel(135, 104));
        assertEquals(Color.WHITE, bitmap.getPixel(135, 160));
    }

    @Test
    public void unsetBoundsFollowTheDataAndAnEmptyRangeIsWidened() {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        TimeSeries series = new TimeSeries("t");
        series.add(2, 7d);
        series.add(5, 7d);
        dataset.addSeries(series);
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setYAxisMin(0);

        assertArrayEquals(new double[]{2, 5, 0, 7}, new LineChart(dataset, renderer).getRange(), 0);
        renderer.setYAxisMin(7);
        assertArrayEquals(new double[]{2, 5, 7, 8}, new LineChart(dataset, renderer).getRange(), 0);
        assertArrayEquals(new double[]{0, 1, 0, 1},
                new LineChart(new XYMultipleSeriesDataset(), new XYMultipleSeriesRenderer()).getRange(), 0);
    }

    @Test
    public void draggingTheViewPansTheXAxisOnly() {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        TimeSeries series = new TimeSeries("t");
        series.add(0, 1d);
        dataset.addSeries(series);
        XYMultipleSeriesRenderer renderer = renderer(4, 52);
        renderer.setPanEnabled(true, false);
        renderer.addSeriesRenderer(new XYSeriesRenderer());
        LineChart chart = new LineChart(dataset, renderer);
        GraphicalView view = new GraphicalView(Robolectric.buildActivity(Activity.class).setup().get(), chart);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));

        // 85 px a unit: dragging 85 px to the left shows one unit further right
        chart.pan(85, 40);

        assertEquals(1, renderer.getXAxisMin(), 1e-9);
        assertEquals(5, renderer.getXAxisMax(), 1e-9);
        assertEquals(52, renderer.getYAxisMax(), 1e-9);
    }

    @Test
    public void labelsDropAZeroFraction() {
        assertEquals("52", XYChart.getLabel(52.0));
        assertEquals("10.4", XYChart.getLabel(10.4));
        assertEquals("-8", XYChart.getLabel(-8.0));
    }
}
