// Stand-in for the WindVane hybrid container SDK, which no registry serves: the bridge objects of
// one web view. A registered plugin is created on its first call and kept for later ones.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class WVPluginEntryManager {
    private final Context context;
    private final IWVWebView webView;
    private final Map<String, Object> entries = new LinkedHashMap<String, Object>();

    public WVPluginEntryManager(Context context, IWVWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public synchronized void addEntry(String name, Object entry) {
        entries.put(name, entry);
    }

    public synchronized Object getEntry(String name) {
        Object entry = entries.get(name);
        if (entry == null) {
            entry = WVPluginManager.createPlugin(name, context, webView);
            if (entry != null) {
                entries.put(name, entry);
            }
        }
        return entry;
    }

    private synchronized ArrayList<WVApiPlugin> plugins() {
        ArrayList<WVApiPlugin> list = new ArrayList<WVApiPlugin>();
        for (Object entry : entries.values()) {
            if (entry instanceof WVApiPlugin) {
                list.add((WVApiPlugin) entry);
            }
        }
        return list;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WVApiPlugin plugin : plugins()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPause() {
        for (WVApiPlugin plugin : plugins()) {
            plugin.onPause();
        }
    }

    public void onResume() {
        for (WVApiPlugin plugin : plugins()) {
            plugin.onResume();
        }
    }

    public void onDestroy() {
        for (WVApiPlugin plugin : plugins()) {
            plugin.onDestroy();
        }
        synchronized (this) {
            entries.clear();
        }
    }
}
