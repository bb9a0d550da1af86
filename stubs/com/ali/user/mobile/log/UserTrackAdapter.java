// Stand-in for the login SDK, which no registry serves: the SDK's page and click tracking, handed on
// to the UT analytics tracker (pages, control hits, custom events with their properties; a custom
// event's extra argument goes as the property "arg1").
package com.ali.user.mobile.log;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UserTrackAdapter {

    public static void updatePageName(Object page, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(page, pageName);
    }

    public static void pageDisAppear(Object page) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(page);
    }

    public static void skipPage(Object page) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(page);
    }

    public static void sendControlUT(String pageName, String controlName) {
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTHitBuilders.UTControlHitBuilder(pageName, controlName).build());
    }

    public static void sendUT(String pageName, String eventName, Properties properties) {
        sendUT(pageName, eventName, null, properties);
    }

    public static void sendUT(String pageName, String eventName, String arg, Properties properties) {
        Map<String, String> values = new HashMap<String, String>();
        if (properties != null) {
            for (String name : properties.stringPropertyNames()) {
                values.put(name, properties.getProperty(name));
            }
        }
        UTHitBuilders.UTHitBuilder hit = new UTHitBuilders.UTCustomHitBuilder(eventName).setEventPage(pageName)
                .setProperties(values);
        if (arg != null) {
            hit.setProperty("arg1", arg);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit.build());
    }
}
