// Stand-in for the WindVane hybrid container SDK, which no registry serves: the process-wide table
// of bridge plugin classes by the name a page calls them by.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final String TAG = "WVPluginManager";
    private static final Map<String, Class<? extends WVApiPlugin>> plugins =
            new ConcurrentHashMap<String, Class<? extends WVApiPlugin>>();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        if (name == null || pluginClass == null) {
            return;
        }
        plugins.put(name, pluginClass);
    }

    /**
     * The last argument is accepted for the callers' sake; every web view gets its own instance
     * either way.
     */
    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass, boolean isStatic) {
        registerPlugin(name, pluginClass);
    }

    /**
     * Maps an old plugin name and method onto the ones that now serve it ("name", "method"), or
     * null when the pair is served under its own name. No such aliases are registered here.
     */
    public static Map<String, String> getOriginalPlugin(String className, String methodName) {
        return null;
    }

    /** Creates and initializes a registered plugin, or returns null when the name is unknown. */
    public static WVApiPlugin createPlugin(String name, Context context, IWVWebView webView) {
        Class<? extends WVApiPlugin> pluginClass = name == null ? null : plugins.get(name);
        if (pluginClass == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = pluginClass.newInstance();
            plugin.initialize(context, webView);
            return plugin;
        } catch (Exception e) {
            TaoLog.e(TAG, "cannot create plugin " + name + ": " + e);
            return null;
        }
    }
}
