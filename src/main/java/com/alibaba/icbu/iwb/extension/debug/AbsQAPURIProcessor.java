/*
 * Holds the space id, host activity and target URL shared by every URI processor subclass, each of
 * which implements process().
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;

public abstract class AbsQAPURIProcessor implements QAPURIProcessor {
    protected String spaceId;
    protected Activity activity;
    protected String targetUrl;

    AbsQAPURIProcessor(String spaceId, Activity activity, String targetUrl) {
        this.spaceId = spaceId;
        this.activity = activity;
        this.targetUrl = targetUrl;
    }
}
