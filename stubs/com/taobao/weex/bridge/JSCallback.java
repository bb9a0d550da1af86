// Stand-in for the Weex SDK, which no registry serves: a page's function that a
// module method is given. invoke answers once; invokeAndKeepAlive may answer again.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
