package com.ali.crm.uikit.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled series of (x, y) points, kept in the order they were added.
 */
public class XYSeries {
    private final String mTitle;
    private final List<Double> mX = new ArrayList<Double>();
    private final List<Double> mY = new ArrayList<Double>();

    public XYSeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public synchronized void add(double x, double y) {
        mX.add(x);
        mY.add(y);
    }

    public synchronized double getX(int index) {
        return mX.get(index);
    }

    public synchronized double getY(int index) {
        return mY.get(index);
    }

    public synchronized int getItemCount() {
        return mX.size();
    }
}
