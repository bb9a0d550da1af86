// Stand-in for the WindVane hybrid container SDK, which no registry serves: the page performance
// monitor, which has no reporting service here.
package android.taobao.windvane.monitor;

public class WVMonitor {
    public static void init() {
    }
}
