// Stand-in for the UC web view SDK, which no registry serves: the UC core's global
// settings. The system web view core keeps no page cache.
package com.uc.webview.export.extension;

public class UCSettings {
    public static int getPageCacheCapacity() {
        return 0;
    }
}
