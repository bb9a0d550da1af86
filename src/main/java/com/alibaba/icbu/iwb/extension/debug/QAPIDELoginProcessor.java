/*
 * Handles a URI starting with the IDE login prefix by passing the space id and URL to a new
 * QAPScanLogin; any other URI is ignored.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.app.Activity;

public class QAPIDELoginProcessor extends AbsQAPURIProcessor {
    public QAPIDELoginProcessor(String spaceId, Activity activity, String targetUrl) {
        super(spaceId, activity, targetUrl);
    }

    @Override
    public boolean process() {
        if (targetUrl.startsWith("qap://ide/login?")) {
            QAPScanLogin qapScanLogin = new QAPScanLogin();
            qapScanLogin.IDELogin(spaceId, targetUrl);
        }
        // Returns false in every case, including when a login was started.
        return false;
    }
}
