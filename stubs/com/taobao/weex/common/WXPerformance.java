// Stand-in for the Weex SDK, which no registry serves: the timings of one page, handed to the user
// track adapter.
package com.taobao.weex.common;

public class WXPerformance {
}
