package com.ali.crm.uikit.achartengine.model;

/**
 * A series whose x values are points in time (or their indexes).
 */
public class TimeSeries extends XYSeries {

    public TimeSeries(String title) {
        super(title);
    }
}
