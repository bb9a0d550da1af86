// Stand-in for the WindVane hybrid container SDK, which no registry serves: the processor of URL
// schemes that the web view is given.
package android.taobao.windvane.extra;

public class WVSchemeProcessor {
}
