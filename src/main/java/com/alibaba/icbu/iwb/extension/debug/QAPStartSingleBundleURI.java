/*
 * Starts a page by URI, passing targetUrl as the page value under a fixed app id; the factory uses
 * it for weex template URLs after switching the debug server.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;

public class QAPStartSingleBundleURI extends AbsQAPURIProcessor {

    public QAPStartSingleBundleURI(String spaceId, Activity activity, String targetUrl) {
        super(spaceId, activity, targetUrl);
    }

    @Override
    public boolean process() {
        String appId = "23093073";
        QAPAppPageIntent pageIntent = new QAPAppPageIntent(QAPAppPageIntent.START_BY_URI);
        pageIntent.setPageValue(this.targetUrl);
        pageIntent.setSpaceId(spaceId);
        pageIntent.setAppId(appId);
        try {
            // A failed start is only printed, and process() still returns true.
            IWB.getInstance().startPage(activity, pageIntent);
        } catch (StartAppException e) {
            e.printStackTrace();
        }
        return true;
    }
}
