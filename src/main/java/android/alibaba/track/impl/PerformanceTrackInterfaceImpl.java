/*
 * Registers two AppMonitor metrics when init runs, and each onCommit method commits one sample to
 * the matching metric. One metric is app start-up time split by cold start; the other is page
 * launch time split by page name. Each commit reuses the exact module, point, dimension and
 * measure strings of its registration, so renaming one side means renaming the other.
 */
package android.alibaba.track.impl;

import android.alibaba.track.base.PerformanceTrackInterface;
import android.app.Application;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/**
 *
 * 性能埋点实现类.
 * 
 */
public class PerformanceTrackInterfaceImpl extends PerformanceTrackInterface {
	@Override
	public void init(Application application) {
        registerAppStartUpTrackOnMotu();
        registerPageLauncherOnMotu();
        
	}
	
    private void registerAppStartUpTrackOnMotu() {
        // AppMonitor 打点
        DimensionSet dimensions = DimensionSet.create();
        dimensions.addDimension("ColdStart");
        MeasureSet measures = MeasureSet.create();
        measures.addMeasure("AppStartUpTime");
        AppMonitor.register("App", "StartUp", measures, dimensions);
    }
    
    private void registerPageLauncherOnMotu() {
        // AppMonitor 打点
        DimensionSet dimensions = DimensionSet.create();
        dimensions.addDimension("PageName");
        MeasureSet measures = MeasureSet.create();
        measures.addMeasure("LauncherTime");
        AppMonitor.register("Page", "Launcher", measures, dimensions);
    }

	@Override
	public void onCommitAppStartUp(boolean coldStart, long appStartUpTime) {
        DimensionValueSet values = DimensionValueSet.create();
        // The cold-start flag is stored as the text "true" or "false", since dimension values are
        // set as strings.
        values.setValue("ColdStart", Boolean.toString(coldStart));
        
        MeasureValueSet values2 = MeasureValueSet.create();
        // The measure is the raw long passed in; no unit conversion happens here.
        values2.setValue("AppStartUpTime", appStartUpTime);
        
        AppMonitor.Stat.commit("App", "StartUp", values, values2);
	}

    @Override
    public void onCommitPageLauncherTime(String page, long launcherTime) {
        DimensionValueSet values = DimensionValueSet.create();
        // The page string is the only dimension, so launch times are recorded per page name.
        values.setValue("PageName", page);
        
        MeasureValueSet values2 = MeasureValueSet.create();
        values2.setValue("LauncherTime", launcherTime);
        
        AppMonitor.Stat.commit("Page", "Launcher", values, values2);
    }
	

	@Override
	public void clear() {

	}

}
