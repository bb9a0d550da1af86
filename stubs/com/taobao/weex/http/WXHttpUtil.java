// Stand-in for the Weex SDK, which no registry serves: the User-Agent that the
// engine's requests carry (held in sDefautUA, which callers may set).
package com.taobao.weex.http;

public class WXHttpUtil {
    private static String sDefautUA = null;

    public static String assembleUserAgent() {
        return sDefautUA != null ? sDefautUA : System.getProperty("http.agent", "");
    }
}
