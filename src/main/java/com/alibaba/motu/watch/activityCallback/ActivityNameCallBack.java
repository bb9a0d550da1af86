/*
 * Adds crash-time context: when a crash is caught, it returns a map holding the last activity
 * name, read from the adapter loader's ActivityNameManager, under the key _controller.
 */
package com.alibaba.motu.watch.activityCallback;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import java.util.HashMap;
import java.util.Map;

public class ActivityNameCallBack implements IUTCrashCaughtListener {

    private final String ACTIVITY_NAME = "_controller";

    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
        String activityName = com.alibaba.motu.crashreportadapterLoader.activityMonitor.ActivityNameManager.getInstance()
                .getLastActivity();
        Map<String,Object>activityNameMap =new HashMap<String,Object>();
        try {
        	// A null name or the placeholder "-" is recorded as noActivity, so the map always
        	// carries the _controller key.
        	if(activityName!=null&&!activityName.equals("-")){
        		activityNameMap.put(ACTIVITY_NAME, activityName);
        	}else{
        		activityNameMap.put(ACTIVITY_NAME, "noActivity");
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return activityNameMap;
    }

}
