// Stand-in for the WindVane hybrid container SDK, which no registry serves: the page debugging
// tools, which have nothing to attach to here.
package android.taobao.windvane.debug;

public class WVDebug {
    public static void init() {
    }
}
