// Stand-in for the UT analytics SDK, which no registry serves: keeps the page state that the app sets
// and records every page view and hit in the log (tag "UT"); nothing is uploaded.
package com.ut.mini;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private static final String TAG = "UT";

    private static class Page {
        String name;
        long appearAt;
        boolean skipped;
        final Map<String, String> properties = new HashMap<String, String>();
    }

    private final Map<Object, Page> mPages = new WeakHashMap<Object, Page>();
    private final Map<String, String> mNextPageProperties = new HashMap<String, String>();
    private String mCurrentPage;

    UTTracker() {
    }

    private Page page(Object pageObject) {
        Page page = mPages.get(pageObject);
        if (page == null) {
            page = new Page();
            mPages.put(pageObject, page);
        }
        return page;
    }

    public synchronized void pageAppear(Object pageObject, String pageName) {
        if (pageObject == null) {
            return;
        }
        Page page = page(pageObject);
        if (pageName != null) {
            page.name = pageName;
        } else if (page.name == null) {
            page.name = pageObject.getClass().getSimpleName();
        }
        page.appearAt = SystemClock.elapsedRealtime();
        page.skipped = false;
        page.properties.putAll(mNextPageProperties);
        mNextPageProperties.clear();
        mCurrentPage = page.name;
        Log.d(TAG, "pageAppear " + page.name + " " + page.properties);
    }

    public synchronized void pageAppearDonotSkip(Object pageObject, String pageName) {
        pageAppear(pageObject, pageName);
    }

    public synchronized void pageDisAppear(Object pageObject) {
        Page page = mPages.get(pageObject);
        if (page == null || page.appearAt == 0) {
            return;
        }
        if (!page.skipped) {
            Log.d(TAG, "pageDisAppear " + page.name + " after " + (SystemClock.elapsedRealtime() - page.appearAt)
                    + " ms " + page.properties);
        }
        page.appearAt = 0;
    }

    public synchronized void skipPage(Object pageObject) {
        if (pageObject != null) {
            page(pageObject).skipped = true;
        }
    }

    public synchronized void updatePageName(Object pageObject, String pageName) {
        if (pageObject != null && pageName != null) {
            page(pageObject).name = pageName;
            mCurrentPage = pageName;
        }
    }

    public synchronized void updatePageProperties(Object pageObject, Map<String, String> properties) {
        if (pageObject != null && properties != null) {
            page(pageObject).properties.putAll(properties);
        }
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            mNextPageProperties.putAll(properties);
        }
    }

    public synchronized void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> record = new HashMap<String, String>(hit);
        if (!record.containsKey("_page") && mCurrentPage != null) {
            record.put("_page", mCurrentPage);
        }
        Log.d(TAG, "send " + record);
    }
}
