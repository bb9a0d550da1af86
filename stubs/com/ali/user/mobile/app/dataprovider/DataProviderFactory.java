// Stand-in for the login SDK, which no registry serves: holds the app's DataProvider and context that Login.init
// hands over. Before that, a plain DataProvider answers.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

public class DataProviderFactory {

    private static DataProvider sDataProvider;

    public static synchronized void setDataProvider(DataProvider dataProvider) {
        sDataProvider = dataProvider;
    }

    public static synchronized DataProvider getDataProvider() {
        if (sDataProvider == null) {
            sDataProvider = new DataProvider();
        }
        return sDataProvider;
    }

    public static Context getApplicationContext() {
        return getDataProvider().getContext();
    }
}
