package com.ali.crm.uikit.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of values, one per category.
 */
public class CategorySeries {
    private final String mTitle;
    private final List<Double> mValues = new ArrayList<Double>();

    public CategorySeries(String title) {
        mTitle = title;
    }

    public synchronized void add(double value) {
        mValues.add(value);
    }

    /**
     * The values as points whose x counts from 1: the first value is at x = 1.
     */
    public XYSeries toXYSeries() {
        XYSeries xySeries = new XYSeries(mTitle);
        int k = 0;
        for (double value : mValues) {
            xySeries.add(++k, value);
        }
        return xySeries;
    }
}
