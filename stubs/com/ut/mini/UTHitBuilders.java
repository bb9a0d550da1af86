// Stand-in for the UT analytics SDK, which no registry serves: builds the hits that the tracker records.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static class UTHitBuilder {
        protected final Map<String, String> mHit = new HashMap<String, String>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                mHit.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                mHit.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mHit);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            mHit.put("_event", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            mHit.put("_page", page);
            return this;
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String controlName) {
            mHit.put("_control", controlName);
        }

        public UTControlHitBuilder(String pageName, String controlName) {
            mHit.put("_page", pageName);
            mHit.put("_control", controlName);
        }
    }
}
