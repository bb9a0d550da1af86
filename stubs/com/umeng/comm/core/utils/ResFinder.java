// Stand-in for the community SDK, which no registry serves: it looks resources up by name in the application's package.
package com.umeng.comm.core.utils;

import android.app.Application;
import android.content.Context;

public class ResFinder {

    public enum ResType {
        LAYOUT("layout"), ID("id"), DRAWABLE("drawable"), STYLE("style"), STRING("string"), COLOR("color");

        final String typeName;

        ResType(String typeName) {
            this.typeName = typeName;
        }
    }

    /** The running application, found through the framework's ActivityThread. */
    public static Context getApplicationContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    /** The id of the named resource, 0 when the application has none of that name. */
    public static int getResourceId(ResType type, String name) {
        Context context = getApplicationContext();
        return context.getResources().getIdentifier(name, type.typeName, context.getPackageName());
    }

    public static String getString(String name) {
        return getApplicationContext().getResources().getString(getResourceId(ResType.STRING, name));
    }

    public static int getLayout(String name) {
        return getResourceId(ResType.LAYOUT, name);
    }

    public static int getId(String name) {
        return getResourceId(ResType.ID, name);
    }

    public static int getStyle(String name) {
        return getResourceId(ResType.STYLE, name);
    }
}
