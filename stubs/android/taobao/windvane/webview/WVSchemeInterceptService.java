// Stand-in for the WindVane hybrid container SDK, which no registry serves: holds the scheme
// processor.
package android.taobao.windvane.webview;

import android.taobao.windvane.extra.WVSchemeProcessor;

public class WVSchemeInterceptService {
    private static WVSchemeProcessor processor;

    public static synchronized void registerWVURLintercepter(WVSchemeProcessor schemeProcessor) {
        processor = schemeProcessor;
    }
}
