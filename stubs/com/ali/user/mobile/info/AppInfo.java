// Stand-in for the login SDK, which no registry serves: facts about the SDK and the device that go out with a
// login: the SDK's version and the device's utdid.
package com.ali.user.mobile.info;

import android.content.Context;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ut.device.UTDevice;

public class AppInfo {

    /** The version of this stand-in. */
    private static final String SDK_VERSION = "1.0";

    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getUtdid() {
        Context context = DataProviderFactory.getApplicationContext();
        return context == null ? null : UTDevice.getUtdid(context);
    }
}
