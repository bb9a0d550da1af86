// Stand-in for the WindVane hybrid container SDK, which no registry serves: holds the URL
// intercepter.
package android.taobao.windvane.urlintercept;

public class WVURLInterceptService {
    private static WVURLIntercepterDefault intercepter;

    public static synchronized void registerWVURLIntercepter(WVURLIntercepterDefault urlIntercepter) {
        intercepter = urlIntercepter;
    }
}
