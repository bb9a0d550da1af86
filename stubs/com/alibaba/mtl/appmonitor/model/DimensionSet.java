// Stand-in for the AppMonitor SDK, which no registry serves: the dimension names of a monitor point.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    private final List<String> mNames = new ArrayList<String>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        mNames.add(name);
        return this;
    }

    @Override
    public String toString() {
        return mNames.toString();
    }
}
