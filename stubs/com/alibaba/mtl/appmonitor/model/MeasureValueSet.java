// Stand-in for the AppMonitor SDK, which no registry serves: the measured values of one commit.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class MeasureValueSet {
    private final Map<String, Double> mValues = new LinkedHashMap<String, Double>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    /** Entries whose value is not a number are left out. */
    public static MeasureValueSet fromStringMap(Map<String, String> values) {
        MeasureValueSet set = new MeasureValueSet();
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                try {
                    set.setValue(entry.getKey(), Double.parseDouble(entry.getValue()));
                } catch (RuntimeException ignored) {
                }
            }
        }
        return set;
    }

    public MeasureValueSet setValue(String name, double value) {
        mValues.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
