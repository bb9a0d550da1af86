// Stand-in for the WindVane hybrid container SDK, which no registry serves: a page's URL
// security filter (none is set in this tree).
package android.taobao.windvane.filter;

public class WVSecurityFilter {
}
