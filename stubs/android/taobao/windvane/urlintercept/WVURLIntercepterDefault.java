// Stand-in for the WindVane hybrid container SDK, which no registry serves: the default URL
// intercepter, which leaves every URL to the web view.
package android.taobao.windvane.urlintercept;

public class WVURLIntercepterDefault {
}
