// Stand-in for the WindVane hybrid container SDK, which no registry serves: set-up of the
// extra bridge APIs, none of which this tree calls.
package android.taobao.windvane.extra.jsbridge;

public class TBJsApiManager {
    public static void initJsApi() {
    }
}
