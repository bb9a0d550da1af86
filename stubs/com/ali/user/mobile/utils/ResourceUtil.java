// Stand-in for the login SDK, which no registry serves: looks up one of the app's strings by its resource name.
package com.ali.user.mobile.utils;

import android.content.Context;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class ResourceUtil {

    /**
     * The string of that name, or the name itself when the app has no such string.
     */
    public static String getStringById(String name) {
        Context context = DataProviderFactory.getApplicationContext();
        if (context == null || name == null) {
            return name;
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
