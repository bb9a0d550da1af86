// Stand-in for the AppMonitor SDK, which no registry serves: the dimension values of one commit.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> mValues = new LinkedHashMap<String, String>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setValue(String name, String value) {
        mValues.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
