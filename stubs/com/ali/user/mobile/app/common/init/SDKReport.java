// Stand-in for the login SDK, which no registry serves: reports which payment-account login the app offers when
// the login screen opens; it writes the report to the log.
package com.ali.user.mobile.app.common.init;

import android.util.Log;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class SDKReport {

    private static final SDKReport INSTANCE = new SDKReport();

    public static SDKReport getInstance() {
        return INSTANCE;
    }

    public void reportAlipayInfo() {
        Log.d("login.SDKReport", "login screen opened, site=" + DataProviderFactory.getDataProvider().getSite());
    }
}
