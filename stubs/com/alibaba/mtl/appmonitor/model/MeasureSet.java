// Stand-in for the AppMonitor SDK, which no registry serves: the measure names of a monitor point.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {
    private final List<String> mNames = new ArrayList<String>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        mNames.add(name);
        return this;
    }

    @Override
    public String toString() {
        return mNames.toString();
    }
}
