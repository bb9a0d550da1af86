package com.alibaba.android.intl.weex.extend.adapter;

import android.content.Context;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.common.WXPerformance;

import java.io.Serializable;
import java.util.Map;

/**
 * Counts the Weex engine's performance and error records on the app monitor, by event and type.
 */
public class WXUserTrackAdapter implements IWXUserTrackAdapter {
    private static final String MODULE = "Weex";
    private static final String MONITOR_POINT = "UserTrack";

    /**
     * Registers the monitor point that commit writes to.
     */
    public static void initAppMonitor() {
        DimensionSet dimensions = DimensionSet.create();
        dimensions.addDimension("eventId");
        dimensions.addDimension("type");
        dimensions.addDimension("params");
        MeasureSet measures = MeasureSet.create();
        measures.addMeasure("count");
        AppMonitor.register(MODULE, MONITOR_POINT, measures, dimensions);
    }

    @Override
    public void commit(Context context, String eventId, String type, WXPerformance perf,
                       Map<String, Serializable> params) {
        DimensionValueSet dimensions = DimensionValueSet.create();
        dimensions.setValue("eventId", eventId);
        dimensions.setValue("type", type);
        dimensions.setValue("params", params == null ? "" : params.toString());
        MeasureValueSet measures = MeasureValueSet.create();
        measures.setValue("count", 1);
        AppMonitor.Stat.commit(MODULE, MONITOR_POINT, dimensions, measures);
    }
}
