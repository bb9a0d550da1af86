// Stand-in for the WindVane hybrid container SDK, which no registry serves: the listener that the
// crash reporter is given; it adds the container's state (whether it is set up, its environment) to
// a crash report.
package com.taobao.windvane.extra.ut;

import android.taobao.windvane.WindVaneSDK;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import java.util.HashMap;
import java.util.Map;

public class UTCrashCaughtListner implements IUTCrashCaughtListener {
    @Override
    public Map<String, Object> onCrashCaught(Thread thread, Throwable throwable) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("windvane_initialized", WindVaneSDK.isInitialized());
        data.put("windvane_env", String.valueOf(WindVaneSDK.getEnvMode()));
        return data;
    }
}
