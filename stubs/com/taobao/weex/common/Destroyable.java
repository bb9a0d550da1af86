// Stand-in for the Weex SDK, which no registry serves: a module that frees what it
// holds when its instance is destroyed.
package com.taobao.weex.common;

public interface Destroyable {
    void destroy();
}
