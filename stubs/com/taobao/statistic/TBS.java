// Stand-in for the older statistics SDK, which no registry serves: hands its events to the UT stand-in,
// which records them.
package com.taobao.statistic;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTTeamWork;

import java.util.Properties;

public class TBS {
    public static class Adv {
        public static String getUtsid() {
            return UTTeamWork.getInstance().getUtsid();
        }
    }

    public static class Ext {
        public static void commitEventEnd(String eventName, Properties properties) {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
            if (properties != null) {
                for (String key : properties.stringPropertyNames()) {
                    builder.setProperty(key, properties.getProperty(key));
                }
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    public static class Page {
        public static void buttonClicked(String controlName) {
            UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTControlHitBuilder(controlName).build());
        }
    }
}
