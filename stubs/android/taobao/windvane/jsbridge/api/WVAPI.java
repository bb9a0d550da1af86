// Stand-in for the WindVane hybrid container SDK, which no registry serves: registers the bridge
// plugins that come with the container (the app event plugin, "AppEvent").
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVAppEvent;
import android.taobao.windvane.jsbridge.WVPluginManager;

public class WVAPI {
    public static void setup() {
        WVPluginManager.registerPlugin("AppEvent", WVAppEvent.class);
    }
}
