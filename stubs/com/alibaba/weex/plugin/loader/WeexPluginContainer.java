// Stand-in for the Weex plugin SDK, which no registry serves: loads the plugin modules
// and components that the app's packages declare. This tree declares none (it registers its
// modules and components itself), so there is nothing to load.
package com.alibaba.weex.plugin.loader;

import android.content.Context;

public class WeexPluginContainer {
    public static void loadAll(Context context) {
    }
}
