// Stand-in for the Weex SDK, which no registry serves: the page debugger that the
// engine may be given; nothing in this stand-in attaches it.
package com.taobao.weex.adapter;

public interface IWXDebugAdapter {
}
